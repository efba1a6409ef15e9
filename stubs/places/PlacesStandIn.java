// Places nearby-search stand-in: a small HTTP server answering from places.csv beside it.
// Start: java -cp target/classes places.PlacesStandIn PORT
package places;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlacesStandIn {
	public static String lastQuery;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		// name,vicinity,lat,lng,type
		List<String> places = Files.readAllLines(Paths.get("stubs/places/places.csv"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/place/nearbysearch/json", exchange -> {
			lastQuery = exchange.getRequestURI().getQuery();
			// Real Places takes parameters in any order; this needs radius, then location directly
			// before types.
			Matcher query = Pattern.compile("radius=([^&]+).*location=([^,]+),([^&]+)&types=(\\w+)").matcher(lastQuery);
			query.find();
			StringBuilder results = new StringBuilder();
			for (String line : places) {
				String[] p = line.split(",");
				// language is ignored here, so names never change with it, unlike real Places.
				if (p[4].equals(query.group(4)) && distance(query, p[2], p[3]) <= Double.parseDouble(query.group(1))) {
					results.append(results.length() > 0 ? "," : "").append(String.format(
						"{\"name\":\"%s\",\"vicinity\":\"%s\",\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}}", (Object[]) p));
				}
			}
			byte[] body = String.format("{\"status\":\"%s\",\"results\":[%s]}",
				results.length() > 0 ? "OK" : "ZERO_RESULTS", results).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	// Metres from the query's location, on a flat map of the Earth (good for a few kilometres).
	private static double distance(Matcher query, String lat, String lng) {
		double latitude = Double.parseDouble(query.group(2));
		return 6371000 * Math.toRadians(Math.hypot(Double.parseDouble(lat) - latitude,
			(Double.parseDouble(lng) - Double.parseDouble(query.group(3))) * Math.cos(Math.toRadians(latitude))));
	}
}
