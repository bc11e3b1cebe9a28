// Stand-in for the holiday API server: on 127.0.0.1 it answers /api/index.php/holiday/ko with the API's JSON,
// built from a holidays file (one holiday a line, tab-separated: yyyy-MM-dd, status, title, title2),
// or with "error":true and a message when it cannot read that file.
package holidayapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class HolidayApiServer {

	public File holidays;
	public int requests;
	private final HttpServer server;

	public HolidayApiServer(File holidays) throws IOException {
		this.holidays = holidays;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/index.php/holiday/ko", exchange -> {
			requests++;
			byte[] body = answer().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String answer() {
		JsonObject json = new JsonObject();
		try {
			JsonArray data = new JsonArray();
			List<String> lines = Files.readAllLines(holidays.toPath());
			for (int i = 0; i < lines.size(); i++) {
				String[] field = lines.get(i).split("\t");
				JsonObject holiday = new JsonObject();
				holiday.addProperty("id", i + 1);
				holiday.addProperty("date", field[0]);
				holiday.addProperty("status", Integer.parseInt(field[1]));
				holiday.addProperty("title", field[2]);
				holiday.addProperty("title2", field[3]);
				data.add(holiday);
			}
			json.addProperty("error", false);
			json.add("data", data);
		} catch (IOException | RuntimeException e) {
			json.addProperty("error", true);
			json.addProperty("message", "Cannot read the holidays file " + holidays);
		}
		return json.toString();
	}
}
