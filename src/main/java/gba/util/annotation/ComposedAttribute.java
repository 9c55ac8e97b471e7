package gba.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotacion para declarar métodos que devuelven una String compuesta por la
 * concatenacion de los atributos declarados en 'attributes' 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComposedAttribute {
	
	/**
	 * RUNTIME retention keeps this value readable by reflection while the program runs.
	 */
	String attributes();
}
