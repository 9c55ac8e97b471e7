package gba.sgi.jasper.core.jasper;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Clase abstracta base que permite simplificar la generacion de datasources para jasper.
 * Para crear un dataSource solamente hay que extender la clase e implementar el metodo getFieldValue(String name, Object object)
 * que se define como aquel que devuelve el valor de un elemento determinado para el objeto actual del iterador.
 */
public abstract class AbstractDataSource implements JRDataSource{
	
	/**
	 * Set only by the list constructor; with the default constructor it stays null when next()
	 * first runs.
	 */
	private Iterator it;
	/**
	 * Holds the element returned by the last successful next(), and is null before the first one.
	 */
	private Object actual;
	
	/**
	 * Constructor a partir de una lista.
	 * @param datos - Lista para el datasource
	 */
	public AbstractDataSource(List datos){
		// A null list throws NullPointerException here.
		it = datos.iterator();
	}
	
	/**
	 * Contructor por defecto
	 */
	public AbstractDataSource(){
		
	}
	
	/**
	 * Obtiene el siguiente elemento de la lista
	 */
	public final boolean next() throws JRException {
		// Advances only while elements remain, so after the end actual keeps the last element.
		boolean sig = it.hasNext();
		if (sig)
			actual = it.next();
		return sig;
	}

	/**
	 * Obtiene el valor de campo determinado por 'field' para el objeto actual del dataSource
	 */
	public final Object getFieldValue(JRField field) throws JRException {
		// Jasper passes the field name declared in the report file.
		return getFieldValue(field.getName(),actual);
	}
	
	/**
	 * Devuelve el valor del campo 'fieldName' en el objeto 'current'. Debe ser sobrecargado por las clases que extienden.
	 * @param fieldName - Nombre del campo (de acuerdo al archivo jasper)
	 * @param current - Objeto actual de la clase
	 * @return Valor del campo
	 * @throws JRException
	 */
	public abstract Object getFieldValue(String fieldName, Object current) throws JRException;

}
