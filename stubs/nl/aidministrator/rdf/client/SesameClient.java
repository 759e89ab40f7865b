/*
 * Stand-in for the Sesame client library and its server (neither available).
 * Each repository's statements are kept in memory in this JVM; the server URL
 * is not contacted. A new repository is filled from the N-Triples file named
 * by the system property "sesame.data".
 */
package nl.aidministrator.rdf.client;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.aidministrator.rdf.client.admin.AdminListener;
import nl.aidministrator.rdf.client.model.Literal;
import nl.aidministrator.rdf.client.model.Resource;
import nl.aidministrator.rdf.client.model.Value;
import nl.aidministrator.rdf.client.query.QueryResultsTable;

public class SesameClient {

    private static final Map<String, List<Value[]>> repositories = new HashMap<>();

    private static final Pattern TRIPLE = Pattern.compile(
            "<([^>]*)>\\s+<([^>]*)>\\s+(?:<([^>]*)>|\"(.*)\"(?:@([A-Za-z0-9-]+))?(?:\\^\\^<([^>]*)>)?)\\s*\\.");

    public SesameClient(URL url) {
    }

    /**
     * The credentials are ignored here, whereas the real client logs in to the server with them.
     */
    public void setUserName(String userName) {
    }

    public void setPassword(String password) {
    }

    private static synchronized List<Value[]> repository(String name) throws IOException {
        List<Value[]> statements = repositories.get(name);
        if (statements == null) {
            statements = new ArrayList<>();
            String data = System.getProperty("sesame.data");
            if (data != null) {
                add(statements, new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8), null);
            }
            repositories.put(name, statements);
        }
        return statements;
    }

    /** Reads back the escapes of an N-Triples literal: \\ \" \n \r \t. */
    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
            }
            b.append(c);
        }
        return b.toString();
    }

    /** Parses N-Triples and adds the statements that are new; nothing is added when a line fails. */
    private static boolean add(List<Value[]> statements, String data, AdminListener listener) {
        List<Value[]> parsed = new ArrayList<>();
        String[] lines = data.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Matcher m = TRIPLE.matcher(line);
            if (!m.matches()) {
                if (listener != null) {
                    listener.error("Invalid N-Triples statement: " + line, i + 1, 0, null, null, null);
                }
                return false;
            }
            Value object = m.group(3) != null ? new Resource(m.group(3))
                    : new Literal(unescape(m.group(4)), m.group(5), m.group(6) == null ? null : new Resource(m.group(6)));
            parsed.add(new Value[] { new Resource(m.group(1)), new Resource(m.group(2)), object });
        }
        for (Value[] statement : parsed) {
            if (Query.indexOf(statements, statement) < 0) {
                statements.add(statement);
            }
        }
        return true;
    }

    /**
     * baseURL, format and verifyData are ignored here and only N-Triples is read, whereas the real
     * client parses the data in the format it is given.
     */
    public void uploadData(String repository, String data, String baseURL, String format, boolean verifyData,
            AdminListener listener) throws IOException {
        List<Value[]> statements = repository(repository);
        listener.startTransaction();
        synchronized (statements) {
            add(statements, data, listener);
        }
        listener.endTransaction();
    }

    /** Removes the statements that match; a null part matches anything. */
    public void removeStatements(String repository, Resource subject, Resource predicate, Value object,
            AdminListener listener) throws IOException {
        List<Value[]> statements = repository(repository);
        listener.startTransaction();
        synchronized (statements) {
            for (Iterator<Value[]> i = statements.iterator(); i.hasNext();) {
                Value[] s = i.next();
                if ((subject == null || subject.equals(s[0])) && (predicate == null || predicate.equals(s[1]))
                        && (object == null || object.equals(s[2]))) {
                    i.remove();
                }
            }
        }
        listener.endTransaction();
    }

    /**
     * RQL goes through the same parser as SeRQL here, whereas the real client has the server
     * evaluate it as RQL.
     */
    public QueryResultsTable evalRqlQuery(String query, String repository) throws IOException {
        return evalSerqlSelectQuery(query, repository);
    }

    public QueryResultsTable evalSerqlSelectQuery(String query, String repository) throws IOException {
        List<Value[]> statements = repository(repository);
        synchronized (statements) {
            return new Query(query, new ArrayList<>(statements)).evaluate();
        }
    }
}
