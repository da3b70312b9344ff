// Stand-in for the station's servers, which can't be reached from here: the WordPress JSON API
// (v1) of the news, information and gallery pages, the stream's status line and the push
// registration server, all on one local port. Runs and tests point the app's "server" setting
// at url().
package station;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the files of a data folder:
 * <ul>
 * <li>GET /wp-json/posts?page=N&amp;filter[category_name]=slug: posts.json, newest first, ten a
 * page, only the posts of the category when one is asked for, with the headers X-WP-Total and
 * X-WP-TotalPages;</li>
 * <li>GET /: the status line in status.txt;</li>
 * <li>GET /msg_app/register.php?regId=ID and /msg_app/unregister.php?regId=ID: adds the ID to or
 * removes it from the registered ones;</li>
 * <li>GET /media/name: the file media/name.</li>
 * </ul>
 * "{{server}}" in posts.json stands for this server's own address, so that posts can show its media.
 */
public class StationServer {

    private static final int PAGE_SIZE = 10;

    private final Path data;
    private final Server server;
    private final List<String> registrationIds = Collections.synchronizedList(new ArrayList<String>());

    public StationServer(Path data) {
        this.data = data;
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new Handler.Abstract() {
            @Override
            public boolean handle(Request request, Response response, Callback callback) throws Exception {
                String path = Request.getPathInContext(request);
                Fields query = Request.extractQueryParameters(request);
                String type = "text/plain; charset=utf-8";
                byte[] body;
                if (path.equals("/wp-json/posts")) {
                    String page = query.getValue("page");
                    body = posts(response, page == null ? 1 : Integer.parseInt(page), query.getValue("filter[category_name]"));
                    type = "application/json; charset=utf-8";
                } else if (path.equals("/")) {
                    body = Files.readAllBytes(data.resolve("status.txt"));
                } else if (path.equals("/msg_app/register.php") || path.equals("/msg_app/unregister.php")) {
                    String id = query.getValue("regId");
                    if (path.endsWith("/register.php")) {
                        registrationIds.add(id);
                    } else {
                        registrationIds.remove(id);
                    }
                    System.out.println("push server: " + path + " " + id + ", registered now: " + registrationIds);
                    body = "OK".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/media/") && Files.isRegularFile(data.resolve(path.substring(1)))) {
                    body = Files.readAllBytes(data.resolve(path.substring(1)));
                    type = "image/png";
                } else {
                    Response.writeError(request, response, callback, 404);
                    return true;
                }
                response.getHeaders().put("Content-Type", type);
                response.write(true, ByteBuffer.wrap(body), callback);
                return true;
            }
        });
    }

    /**
     * One page of the posts, and the paging headers of all the posts asked for.
     */
    private byte[] posts(Response response, int page, String category) throws IOException {
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonElement post : readPosts()) {
            if (category == null || inCategory(post.getAsJsonObject(), category)) {
                posts.add(post.getAsJsonObject());
            }
        }
        Collections.sort(posts, (a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray pageOfPosts = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
            pageOfPosts.add(posts.get(i));
        }
        response.getHeaders().put("X-WP-Total", String.valueOf(posts.size()));
        response.getHeaders().put("X-WP-TotalPages", String.valueOf((posts.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return pageOfPosts.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonArray readPosts() throws IOException {
        String json = new String(Files.readAllBytes(data.resolve("posts.json")), StandardCharsets.UTF_8);
        return new JsonParser().parse(json.replace("{{server}}", url())).getAsJsonArray();
    }

    private static boolean inCategory(JsonObject post, String slug) {
        JsonElement terms = post.get("terms");
        if (terms == null || !terms.isJsonObject() || !terms.getAsJsonObject().has("category")) {
            return false;
        }
        for (JsonElement term : terms.getAsJsonObject().getAsJsonArray("category")) {
            if (slug.equals(term.getAsJsonObject().get("slug").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its address. */
    public String start() throws Exception {
        server.start();
        return url();
    }

    /** The address to give the app's "server" setting, such as http://127.0.0.1:41234. */
    public String url() {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** The push registration IDs the server holds now. */
    public List<String> registrationIds() {
        synchronized (registrationIds) {
            return new ArrayList<String>(registrationIds);
        }
    }
}
