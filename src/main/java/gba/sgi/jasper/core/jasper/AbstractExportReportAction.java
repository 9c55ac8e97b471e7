package gba.sgi.jasper.core.jasper;

/**
 * Clase abstracta base que permite simplificar la generacion de clases para crear y servir reportes.
 * Para crear un action solamente hay que extender la clase.
 */
public abstract class AbstractExportReportAction {
}
