/*
 * Stand-in for the Sesame server's query engine (not available): evaluates the
 * RQL and SeRQL select queries that Arkistin sends, over stated statements only.
 *   select [distinct] * | V, ... from {X [: $C]} pred {Y [: $C]}, ... [where ...]
 * where pred is a variable or a URI, {X : $C} binds $C to each rdf:type of X,
 * and the conditions are and, or, not, parentheses, like (with * as wildcard),
 * =, <, <=, >, >=, "X in subClassOf(C )" and "X in select ..." (to the end).
 */
package nl.aidministrator.rdf.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import nl.aidministrator.rdf.client.model.Literal;
import nl.aidministrator.rdf.client.model.Resource;
import nl.aidministrator.rdf.client.model.Value;
import nl.aidministrator.rdf.client.query.QueryResultsTable;

class Query {

    private static final Resource TYPE = new Resource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
    private static final Resource SUBCLASSOF = new Resource("http://www.w3.org/2000/01/rdf-schema#subClassOf");
    private static final Resource RESOURCE = new Resource("http://www.w3.org/2000/01/rdf-schema#Resource");

    private interface Condition {
        boolean test(Map<String, Value> binding);
    }

    private final List<Value[]> statements;
    private final List<String> tokens;
    private int pos;
    private boolean distinct;
    private List<String> select;
    /** Each path: subject, subject's class variable, predicate, object, object's class variable. */
    private final List<String[]> paths = new ArrayList<>();
    private Condition where;

    Query(String query, List<Value[]> statements) throws IOException {
        this(tokenize(query), 0, statements);
    }

    private Query(List<String> tokens, int pos, List<Value[]> statements) throws IOException {
        this.tokens = tokens;
        this.pos = pos;
        this.statements = statements;
        expect("select");
        distinct = accept("distinct");
        if (!accept("*")) {
            select = new ArrayList<>();
            do {
                select.add(next());
            } while (accept(","));
        }
        expect("from");
        do {
            String[] path = new String[5];
            node(path, 0);
            path[2] = next();
            node(path, 3);
            paths.add(path);
        } while (accept(","));
        if (accept("where")) {
            where = or();
        }
        if (this.pos < tokens.size()) {
            throw new IOException("Unexpected '" + tokens.get(this.pos) + "' in query");
        }
    }

    static int indexOf(List<Value[]> statements, Value[] statement) {
        for (int i = 0; i < statements.size(); i++) {
            if (Arrays.equals(statements.get(i), statement)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> tokenize(String q) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if ("{},()".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else if (c == '"') {
                // a string token keeps its opening quote as a mark
                StringBuilder b = new StringBuilder("\"");
                for (i++; i < q.length() && q.charAt(i) != '"'; i++) {
                    if (q.charAt(i) == '\\' && i + 1 < q.length()) {
                        i++;
                    }
                    b.append(q.charAt(i));
                }
                tokens.add(b.toString());
                i++;
            } else {
                int start = i;
                while (i < q.length() && !Character.isWhitespace(q.charAt(i)) && "{},()\"".indexOf(q.charAt(i)) < 0) {
                    i++;
                }
                tokens.add(q.substring(start, i));
            }
        }
        return tokens;
    }

    private String next() throws IOException {
        if (pos >= tokens.size()) {
            throw new IOException("Unexpected end of query");
        }
        return tokens.get(pos++);
    }

    private boolean accept(String word) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws IOException {
        if (!accept(word)) {
            throw new IOException("Expected '" + word + "' in query");
        }
    }

    private void node(String[] path, int index) throws IOException {
        expect("{");
        path[index] = next();
        if (accept(":")) {
            path[index + 1] = next();
        }
        expect("}");
    }

    private Condition or() throws IOException {
        Condition left = and();
        while (accept("or")) {
            Condition a = left, b = and();
            left = binding -> a.test(binding) || b.test(binding);
        }
        return left;
    }

    private Condition and() throws IOException {
        Condition left = not();
        while (accept("and")) {
            Condition a = left, b = not();
            left = binding -> a.test(binding) && b.test(binding);
        }
        return left;
    }

    private Condition not() throws IOException {
        if (accept("not")) {
            Condition c = not();
            return binding -> !c.test(binding);
        }
        if (accept("(")) {
            Condition c = or();
            expect(")");
            return c;
        }
        String left = next();
        String op = next().toLowerCase();
        if (op.equals("in") && accept("subClassOf")) {
            expect("(");
            Resource upper = new Resource(next());
            expect(")");
            return binding -> isSubClass(operand(left, binding), upper, new HashSet<>());
        }
        if (op.equals("in")) {
            Query sub = new Query(tokens, pos, statements);
            pos = tokens.size();
            Set<Value> values = new HashSet<>();
            for (Value[] row : sub.rows()) {
                values.add(row[0]);
            }
            return binding -> values.contains(operand(left, binding));
        }
        String right = next();
        return binding -> compare(operand(left, binding), op, operand(right, binding));
    }

    /** A variable's value, a string's text as a literal, or else a URI. */
    private static Value operand(String token, Map<String, Value> binding) {
        if (token.startsWith("\"")) {
            return new Literal(token.substring(1), null, null);
        }
        Value v = binding.get(token);
        return v != null ? v : new Resource(token);
    }

    private static boolean compare(Value left, String op, Value right) {
        String l = left.toString(), r = right.toString();
        switch (op) {
        case "like":
            String[] parts = r.split("\\*", -1);
            StringBuilder regex = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
            }
            return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(l).matches();
        case "=":
            return l.equals(r);
        }
        if (!(left instanceof Literal)) {
            return false;
        }
        // Orderings compare the two texts as strings, so "10" < "9" holds here, whereas SeRQL
        // compares numeric typed literals by their numbers.
        int c = l.compareTo(r);
        switch (op) {
        case "<": return c < 0;
        case "<=": return c <= 0;
        case ">": return c > 0;
        case ">=": return c >= 0;
        default: throw new IllegalArgumentException("Unknown operator " + op);
        }
    }

    private boolean isSubClass(Value c, Resource upper, Set<Value> seen) {
        if (c.equals(upper)) {
            return true;
        }
        if (!seen.add(c)) {
            return false;
        }
        for (Value[] s : statements) {
            if (s[0].equals(c) && s[1].equals(SUBCLASSOF) && isSubClass(s[2], upper, seen)) {
                return true;
            }
        }
        return false;
    }

    QueryResultsTable evaluate() {
        return new QueryResultsTable(rows(), columns().size());
    }

    private List<String> columns() {
        if (select != null) {
            return select;
        }
        Set<String> all = new LinkedHashSet<>();
        for (String[] path : paths) {
            for (int i = 0; i < path.length; i++) {
                if (path[i] != null && (i != 2 || path[i].indexOf(':') < 0)) {
                    all.add(path[i]);
                }
            }
        }
        return new ArrayList<>(all);
    }

    private List<Value[]> rows() {
        List<Map<String, Value>> bindings = new ArrayList<>();
        match(0, new HashMap<>(), bindings);
        List<String> columns = columns();
        List<Value[]> rows = new ArrayList<>();
        for (Map<String, Value> binding : bindings) {
            Value[] row = new Value[columns.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = binding.get(columns.get(i));
            }
            if (!distinct || indexOf(rows, row) < 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private void match(int index, Map<String, Value> binding, List<Map<String, Value>> out) {
        if (index == paths.size()) {
            if (where == null || where.test(binding)) {
                out.add(binding);
            }
            return;
        }
        String[] path = paths.get(index);
        for (Value[] s : statements) {
            Map<String, Value> b = new HashMap<>(binding);
            if (bind(b, path[0], s[0]) && bind(b, path[2], s[1]) && bind(b, path[3], s[2])) {
                List<Map<String, Value>> found = classes(classes(List.of(b), path[0], path[1]), path[3], path[4]);
                for (Map<String, Value> f : found) {
                    match(index + 1, f, out);
                }
            }
        }
    }

    private boolean bind(Map<String, Value> binding, String term, Value value) {
        if (term.indexOf(':') >= 0) {
            return value.equals(new Resource(term));
        }
        Value bound = binding.putIfAbsent(term, value);
        return bound == null || bound.equals(value);
    }

    /** Binds the class variable to each rdf:type of the node, or to rdfs:Resource when it has none. */
    private List<Map<String, Value>> classes(List<Map<String, Value>> bindings, String node, String classVariable) {
        if (classVariable == null) {
            return bindings;
        }
        List<Map<String, Value>> out = new ArrayList<>();
        for (Map<String, Value> binding : bindings) {
            List<Value> types = new ArrayList<>();
            for (Value[] s : statements) {
                if (s[0].equals(binding.get(node)) && s[1].equals(TYPE)) {
                    types.add(s[2]);
                }
            }
            if (types.isEmpty()) {
                types.add(RESOURCE);
            }
            for (Value type : types) {
                Map<String, Value> b = new HashMap<>(binding);
                if (bind(b, classVariable, type)) {
                    out.add(b);
                }
            }
        }
        return out;
    }
}
