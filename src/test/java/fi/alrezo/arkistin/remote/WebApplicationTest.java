/*
 * Drives the web application running on localhost:8080 over real HTTP: the file archiver servlet,
 * the proxy servlet and the start page. Each test sends its request the way the client does, then
 * downloads the result with fetch and compares its bytes with the source. The archiver tests fix
 * how a copy is named: the backup folder, then the source's host and path, with the count joined
 * to the file name before any extension.
 */
package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import junit.framework.TestCase;

/**
 * The servlets of the running web application, called as the client calls them.
 */
public class WebApplicationTest extends TestCase {

    private static final String BASE = "http://localhost:8080/arkistin/";
    private static final String BACKUP = BASE + "backup/";

    /**
     * Reads the whole body of a GET response; an HTTP error status comes out as an IOException
     * from openStream.
     */
    private static byte[] fetch(String address) throws IOException {
        InputStream in = new URL(address).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    public void testFileArchiverCopiesFromUrl() throws Exception {
        String source = BASE + "ohje.html";
        // The response is the copy's URL. For ohje.html under arkistin with count 7, it is
        // backup/localhost/arkistin/ohje_7.html.
        String copy = HttpConnector.connect(BASE + "servlet/FileArchiverServlet?URL=" + source + "&count=7").toString();
        assertEquals(BACKUP + "localhost/arkistin/ohje_7.html", copy);
        assertTrue(Arrays.equals(fetch(source), fetch(copy)));
    }

    public void testFileArchiverStoresPostedData() throws Exception {
        // larger than Jetty's default form limit of 200,000 bytes
        byte[] image = new byte[300000];
        // A fixed seed makes the bytes, and so any failure, the same on each run.
        new Random(1).nextBytes(image);
        String copy = HttpConnector.getInstance().sendPost(BASE + "servlet/FileArchiverServlet",
                "URL=file:///kuvat/kuva.jpg&count=3&data=" + URLEncoder.encode(Base64.encodeBytes(image, 10), "UTF-8"));
        // Only the two ends are checked, because for a file: URL the server chooses the part in
        // between.
        assertTrue(copy.startsWith(BACKUP) && copy.endsWith("/kuvat/kuva_3.jpg"));
        assertTrue(Arrays.equals(image, fetch(copy)));
    }

    public void testFileArchiverNamesCopiesInsideTheBackupFolder() throws Exception {
        String data = "&data=" + URLEncoder.encode(Base64.encodeBytes(new byte[] {1, 2, 3}, 10), "UTF-8");
        String servlet = BASE + "servlet/FileArchiverServlet";
        // A name without an extension gets the count at its end, so kuva with count 4 gives
        // kuva_4.
        assertTrue(HttpConnector.getInstance().sendPost(servlet, "URL=file:///kuvat/kuva&count=4" + data).endsWith("/kuvat/kuva_4"));
        // The query ?koko=2 is left out of the stored name, so kuva.jpg with count 5 gives
        // kuva_5.jpg.
        assertTrue(HttpConnector.getInstance().sendPost(servlet, "URL=" + URLEncoder.encode("file:///kuvat/kuva.jpg?koko=2", "UTF-8") + "&count=5" + data).endsWith("/kuvat/kuva_5.jpg"));
        // One request climbs out of the folder with .., and the other sends no data. The server
        // must answer each with an error status, which sendPost raises as an IOException.
        String[] refused = {"URL=file:///kuvat/../../../kuva.jpg&count=6" + data, "URL=file:///kuvat/kuva.jpg&count=6"};
        for (int i = 0; i < refused.length; i++) {
            try {
                HttpConnector.getInstance().sendPost(servlet, refused[i]);
                fail(refused[i]);
            } catch (IOException e) {
            }
        }
    }

    public void testProxy() throws Exception {
        String source = BASE + "ohje.html";
        // The proxied page must match the directly fetched one byte for byte.
        assertTrue(Arrays.equals(fetch(source), fetch(BASE + "servlet/ProxySvr?URL=" + URLEncoder.encode(source, "UTF-8"))));
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + "servlet/ProxySvr").openConnection();
        // Without the URL parameter, the proxy answers 400.
        assertEquals(400, connection.getResponseCode());
    }

    public void testStartPageShowsClientSettings() throws Exception {
        String page = new String(fetch(BASE + "start_gui.jsp"), "ISO-8859-1");
        Properties client = new Properties();
        // parameters.txt is read from the working directory, so the test must run where that file
        // lies.
        client.load(new FileInputStream("parameters.txt"));
        assertTrue(page.indexOf("<PARAM NAME=\"remotemodel\" VALUE=\"" + client.getProperty("remotemodel") + "\">") >= 0);
        assertTrue(page.indexOf("<PARAM NAME=\"ontology\" VALUE=\"" + client.getProperty("ontology") + "\">") >= 0);
        assertEquals(-1, page.indexOf("VALUE=\"null\""));
    }
}
