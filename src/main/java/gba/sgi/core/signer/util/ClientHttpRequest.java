/*
 * Builds a multipart/form-data body by hand and POSTs it over HttpURLConnection. invoke writes
 * each name/value pair as one part, closes the body with the final boundary and then reads the
 * whole response; post does the same but drops the response.
 */
package gba.sgi.core.signer.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Envia un POST multipart/form-data. Los parametros van de a pares nombre, valor: un File va como
 * archivo con su nombre y contenido, cualquier otro valor como su texto.
 */
public class ClientHttpRequest {

	/**
	 * @return el cuerpo de la respuesta
	 */
	public static byte[] invoke(URL url, Object[] parametros) throws IOException {
		// The boundary is the nanosecond clock in hex after a fixed prefix, giving a value like
		// ----SGI1a2b3c.
		String limite = "----SGI" + Long.toHexString(System.nanoTime());
		HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
		conexion.setDoOutput(true);
		conexion.setRequestMethod("POST");
		conexion.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);
		OutputStream out = conexion.getOutputStream();
		// parametros must have even length, with index i holding the part name and i+1 its value;
		// an odd length makes the value read throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parametros.length; i += 2) {
			String parte = "--" + limite + "\r\nContent-Disposition: form-data; name=\"" + parametros[i] + "\"";
			Object valor = parametros[i + 1];
			if (valor instanceof File) {
				File archivo = (File) valor;
				out.write((parte + "; filename=\"" + archivo.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				// The whole file is read into memory before it is written.
				out.write(Files.readAllBytes(archivo.toPath()));
			} else {
				out.write((parte + "\r\n\r\n" + valor).getBytes(StandardCharsets.UTF_8));
			}
			// This CRLF ends the part's content so the next boundary line starts on its own line.
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + limite + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
		// For an error status, getInputStream throws IOException, so both invoke and post fail.
		InputStream in = conexion.getInputStream();
		byte[] respuesta = in.readAllBytes();
		in.close();
		return respuesta;
	}

	public static void post(URL url, Object[] parametros) throws IOException {
		invoke(url, parametros);
	}
}
