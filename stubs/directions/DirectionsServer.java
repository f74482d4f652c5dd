// Stand-in for the directions web service that RouteHandler asks (it cannot be reached here): a small local HTTP
// server answering in the service's JSON form. Its road route is worked out from the request's points: along the
// start's parallel to the end's meridian, then along that meridian, with the lengths on the sphere.
// Start: java -cp target/classes directions.DirectionsServer [port], then run the app with
// -Dshukach.directions=http://127.0.0.1:<port>/maps/api/directions/json
package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DirectionsServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/json");
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/directions/json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				double[] from = point(query.get("origin")), to = point(query.get("destination"));
				double[] corner = { from[0], to[1] };
				long first = Math.round(meters(from, corner)), second = Math.round(meters(corner, to));
				String json = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"value\":" + (first + second)
						+ "},\"start_location\":" + location(from) + ",\"end_location\":" + location(to)
						+ ",\"steps\":[" + step(from, corner, first) + "," + step(corner, to, second) + "]}]}]}";
				byte[] body = json.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static double[] point(String latLon) {
		String[] parts = latLon.split(",");
		return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
	}

	private static String location(double[] point) {
		return "{\"lat\":" + point[0] + ",\"lng\":" + point[1] + "}";
	}

	private static String step(double[] from, double[] to, long meters) {
		return "{\"distance\":{\"value\":" + meters + "},\"start_location\":" + location(from) + ",\"end_location\":"
				+ location(to) + "}";
	}

	/** Great-circle distance on a sphere of the Earth's mean radius. */
	private static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
