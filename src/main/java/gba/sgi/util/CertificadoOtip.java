package gba.sgi.util;

/**
 * Class que abstrae un objeto de unos modulos de este version del sistemas
 *
 */
public class CertificadoOtip {
	
}
