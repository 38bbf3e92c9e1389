// Stand-in for the app's score servers, not the real ones: the real servers cannot be had here.
// Serves http://scores.example/include/progamesdbentry.php (Uploader) on 127.0.0.1:80 and
// https://api.vendor.example/powerapp/include/mobileconnect.php (ProGamesResults) on 127.0.0.1:443,
// with the self-signed certificate in stubs/scoreserver.p12. Entries are kept in memory while it runs.
// Run from the project root (as root, for the ports): java stubs/ScoreServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ScoreServer {

	private static final char[] PASSWORD = "changeit".toCharArray();
	/** Every stored entry: its form fields plus the year and month it came in. */
	private static final List<Map<String, String>> entries = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/scoreserver.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/include/progamesdbentry.php", ScoreServer::entry);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/powerapp/include/mobileconnect.php", ScoreServer::access);
		http.start();
		https.start();
		System.out.println("score server stand-in: http on 127.0.0.1:80, https on 127.0.0.1:443");
	}

	/** Stores one entry (name, email, score1-4, scoreoverall, pid) with the current year and month. */
	private static void entry(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		LocalDate now = LocalDate.now();
		form.put("year", "" + now.getYear());
		form.put("month", "" + now.getMonthValue());
		synchronized (entries) {
			entries.add(form);
		}
		System.out.println("entry " + form);
		answer(ex, 200, "OK\n");
	}

	/** Answers, on its first line, how many entries the pid has stored in the posted year and month. */
	private static void access(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		int count = 0;
		try {
			int year = Integer.parseInt(form.get("year")), month = Integer.parseInt(form.get("month"));
			synchronized (entries) {
				for (Map<String, String> e : entries) {
					if (e.get("pid") != null && e.get("pid").equals(form.get("pid"))
							&& Integer.parseInt(e.get("year")) == year && Integer.parseInt(e.get("month")) == month) {
						count++;
					}
				}
			}
		} catch (NumberFormatException e) {
			answer(ex, 400, "year and month must be numbers\n");
			return;
		}
		System.out.println("access " + form + " -> " + count);
		answer(ex, 200, count + "\n");
	}

	/** The posted form fields (application/x-www-form-urlencoded, ISO-8859-1 unless a charset is named). */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset charset = StandardCharsets.ISO_8859_1;
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).trim());
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
		return form;
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
