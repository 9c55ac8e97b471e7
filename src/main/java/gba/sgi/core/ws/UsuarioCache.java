/*
 * Keeps a process-wide, lazily created map from user id to display name. The name comes from the
 * remote operator service on the first lookup and is reused afterwards. A failed or blank lookup
 * stores a fixed fallback name.
 */
package gba.sgi.core.ws;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UsuarioCache {
	
	private Map usuarios = null;
	
	private static UsuarioCache usuarioCache = null;

	private UsuarioCache() {
		usuarios = new ConcurrentHashMap();
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized UsuarioCache getInstance() {
		if (usuarioCache == null) {
			usuarioCache = new UsuarioCache();
		}
		return usuarioCache;
	}
	
	public synchronized void addCacheUsuario(Long idUsuario, String nombreUsuario){
		this.usuarios.put(idUsuario, nombreUsuario);
	}
	
	public String getNombreUsuario(Long idUsuario, ParamWs paramWs){
		
		// The check and the later put are not atomic, so two threads can both query the service
		// for the same id; the second put simply overwrites the first.
		if(this.usuarios.containsKey(idUsuario)){
			return (String) this.usuarios.get(idUsuario);
		}else{
			// A new proxy is built for each cache miss, aimed at the URL from paramWs.
			Get_operadorPortTypeProxy g = new Get_operadorPortTypeProxy(paramWs.getUrlWS()); 
			Operador ope = null;
			try {
				ope = g.get_operador_info(idUsuario.intValue(), paramWs.getUsuarioWS(), paramWs.getPasswordWS());
			} catch (RemoteException e) {
				// A RemoteException leaves ope null, so the lookup falls through to the fallback
				// name.
				e.printStackTrace();
			}
			String nombreUsuario = ope != null ? ope.getApyn() : null;
			// Covers an exception, a null operator, and a null or empty name. The name is never
			// null afterwards, which ConcurrentHashMap.put requires.
			if(nombreUsuario == null || nombreUsuario.equals("")){
				nombreUsuario = "Firmante Procuraci\u00f3n";
			}
			// The fallback is cached as well, so a failed id is not queried again for the life of
			// the instance.
			this.addCacheUsuario(idUsuario, nombreUsuario);
			return nombreUsuario;
		}
	}
}
