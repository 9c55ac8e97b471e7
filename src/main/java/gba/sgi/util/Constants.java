package gba.sgi.util;

/**
 * Clase con constantes
 */
public class Constants {

  /**
   * Identificador para el parámetro del directorio de guardado de fotos de huellas.
   */
	public static final long PARAM_DIR_HUELLAS_ID = 1;
	/**
	 * Valor para el parámetro del directorio de guardado de fotos de huellas.
	 */
	public static final String PARAM_DIR_HUELLAS_VALOR = "C:/SGI/archivos/huellas";
	
	/**
	 * Identificador para el parámetro del directorio de guardado de fotos/pdfs
	 * de las solicitudes de antecedentes.
	 */
	public static final long PARAM_DIR_SOLICITUD_ID = 2;
	/**
	 * Valor para el parámetro del directorio de guardado de fotos/pdfs
	 * de las solicitudes de antecedentes.
	 */
	public static final String PARAM_DIR_SOLICITUD_VALOR = "C:/SGI/archivos/solicitudes";
	
	
	public static final long PARAM_DIR_JASPER_ID = 6;
	
	public static final long PARAM_DIR_IMAGE_REPORT = 18;
	
	/**
	 * These ids are interleaved with other groups (6 is the jasper directory, 7 the grid limit, 18
	 * the report images), so a new id must not clash with any constant in this class.
	 */
	public static final long PARAM_TEXTO_SOLICITUD_PROC_MJYS_ID = 3;
	public static final long PARAM_CARGO_SOLICITUD_PROC_MJYS_ID = 4;
	public static final long PARAM_NOMBRE_SOLICITUD_PROC_MJYS_ID = 5;
	public static final long PARAM_DIRECCION_SOLICITUD_PROC_MJYS_ID = 8;
	public static final long PARAM_DEPENDENCIA_SOLICITUD_PROC_MJYS_ID = 9;
	public static final long PARAM_TEXTO_FOOTER_SOLICITUD_PROC_MJYS_ID = 10; 

	/**
	 * State ids 1 to 6 are their own series; 1 and 2 also appear as parameter ids above, so the
	 * name tells which series is meant.
	 */
	public static final long PARAM_ESTADO_SOLICITUD_EDICION_ID = 1;
	public static final long PARAM_ESTADO_SOLICITUD_FINALIZADO_OTIP_ID = 2;
	public static final long PARAM_ESTADO_SOLICITUD_FIRMADO_PROCURACION_ID = 3;
	public static final long PARAM_ESTADO_SOLICITUD_RECEPCIONADO_MJYS_ID = 4;
	public static final long PARAM_ESTADO_SOLICITUD_FINALIZADO_MJYS_ID = 5;
	public static final long PARAM_ESTADO_SOLICITUD_FINALIZADO_ID = 6; 
	
	public static final long PARAM_LIMITE_GRILLA_ID = 7;
	
	
	public static final String DEPLOY_ANTECEDENTES="Antecedentes";
	
	//---- USUARIO DE PROCURACION - OTIP
	public static final int    USR_PROCURACION          = 10;

	/**
	 * User type codes are int, unlike the long parameter ids; 10 is separate from 1 to 4.
	 */
	public static final int    USR_OTIP          = 1;
	public static final int    USR_MJyS_OPERADOR = 2;
	public static final int    USR_MJyS_EXPORT_JPG = 3;
	public static final int    USR_MJyS_FIRMANTE   = 4;
	
	/**
	 * These are parameter ids, not the URL, user and password values.
	 */
	public static final long URL_WS_OPERADOR_VALIDO=11;
	public static final long USR_WS_OPERADOR_VALIDO=12;
	public static final long PSS_WS_OPERADOR_VALIDO=13;
	public static final long ID_APP_WS=14;
	
	public static final long PARAM_DIR_ZIP_TEMP=15;
	public static final long LEYENDA_SAVE_SOLICITUD=16;
	public static final long LEYENDA_UPDATE_SOLICITUD=17;
	
	/**
	 * Kept as a string, so it must change if the model classes move package.
	 */
	public static final String PACKAGE_MODEL = "gba.sgi.core.model";
}
