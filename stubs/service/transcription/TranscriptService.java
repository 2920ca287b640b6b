/*
 * Stand-in for the transcription web service, which can't be had here: the SOAP GetTranscripts call
 * (POST .../WebService.asmx) and the recording upload (POST .../Values/UploadFileTest), on the JDK's
 * HTTP server at 127.0.0.1. Its data folder holds a folder per user name:
 *   USER/NAME.properties   one transcript each, with the keys of FIELDS
 *   USER/uploads/FILE      the recordings uploaded for that user
 * Run: java stubs/service/transcription/TranscriptService.java PORT FOLDER
 */
package transcription;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranscriptService {
	public static final String[] FIELDS = { "DictatingDate", "TranscribedDate", "ContentNumber",
			"JobNumber", "SubjectLine", "FileName", "TranscriptionText" };

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Transcription service stand-in on http://127.0.0.1:" + args[0]);
	}

	/** Starts the service on the port (0 picks a free one) with its data in the folder. */
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				byte[] body = in.readAllBytes();
				String path = exchange.getRequestURI().getPath();
				if (path.endsWith("/WebService.asmx")) {
					answer(exchange, 200, "text/xml; charset=utf-8", transcripts(folder, body));
				} else if (path.endsWith("/Values/UploadFileTest")) {
					answer(exchange, 200, "application/json", upload(folder, exchange, body));
				} else {
					answer(exchange, 404, "text/plain", "no such service: " + path);
				}
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, String type, String text)
			throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The user's transcripts, in the shape of a .NET DataSet: schema, then diffgram. */
	static String transcripts(File folder, byte[] request) throws IOException {
		Matcher user = Pattern.compile("<(?:\\w+:)?username(?:\\s[^>]*)?>([^<]*)<")
				.matcher(new String(request, StandardCharsets.UTF_8));
		File[] files = user.find()
				? new File(folder, unescape(user.group(1))).listFiles((dir, name) -> name.endsWith(".properties"))
				: null;
		StringBuilder rows = new StringBuilder();
		if (files != null) {
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++) {
				Properties transcript = new Properties();
				try (Reader in = Files.newBufferedReader(files[i].toPath())) {
					transcript.load(in);
				}
				rows.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"")
						.append(i).append("\">");
				for (String field : FIELDS) {
					rows.append('<').append(field).append('>')
							.append(escape(transcript.getProperty(field, ""))).append("</").append(field).append('>');
				}
				rows.append("</Table>");
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<GetTranscriptsResponse xmlns=\"http://tempuri.org/\"><GetTranscriptsResult>"
				+ "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>"
				+ "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
				+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
				+ (rows.length() == 0 ? "" : "<NewDataSet xmlns=\"\">" + rows + "</NewDataSet>")
				+ "</diffgr:diffgram></GetTranscriptsResult></GetTranscriptsResponse></soap:Body></soap:Envelope>";
	}

	/** Stores the multipart form's file for its username; "100" when both were sent. */
	static String upload(File folder, HttpExchange exchange, byte[] body) throws IOException {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)")
				.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		// ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
		String form = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : boundary.find() ? form.split("--" + Pattern.quote(boundary.group(1))) : new String[0]) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find()) {
				continue;
			}
			String content = part.substring(split + 4, part.length() - 2);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
			if (file.find()) {
				fileName = new File(file.group(1)).getName();
			}
			fields.put(name.group(1), content);
		}
		String username = fields.get("username");
		if (username == null || username.isEmpty() || fileName == null || fields.get("file") == null) {
			return "{\"iStausCode\":\"101\"}";
		}
		File uploads = new File(new File(folder, username), "uploads");
		uploads.mkdirs();
		Files.write(new File(uploads, fileName).toPath(), fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
		return "{\"iStausCode\":\"100\"}";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
