/*
 * WebStub: a stand-in for the web services that the project's URLs name and that can't be
 * reached here. It is no rebuild of them; it serves what the programs read, from small made-up
 * data under stubs/:
 *  - the DDBJ BLAST CGI (spiral.genes.nig.ac.jp .../nph-blast.cgi): the search is handed on to
 *    ncbi-blast+ against the FASTA files in stubs/blast/, and the answer is written as a classic
 *    BLAST text report;
 *  - the Twinscan form (genes.cs.wustl.edu .../enqueue.cgi): gene prediction is not rebuilt, it
 *    only answers that the job is queued;
 *  - the NCBI Entrez search and viewer (www.ncbi.nlm.nih.gov /entrez/query.fcgi, viewer.fcgi):
 *    the GenBank-style records in stubs/entrez/;
 *  - EBI's QuickGO (www.ebi.ac.uk /ego/QuickGO): the GO table stubs/quickgo.txt;
 *  - any other GET (the Kazusa pages, the Twinscan datasets): the file stubs/www/HOST/PATH, with
 *    /QUERY added for a query string and index.html for a path ending in '/'.
 * Start it from the repository root:  java stubs/WebStub.java PORT
 * and point a program at it as its HTTP proxy:
 *   java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT -cp target/classes io.doBlast
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

public class WebStub {
  static final String FIELDS = "6 stitle qstart qend sstart send qseq sseq nident length evalue bitscore score slen";
  static File dbDir;

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    dbDir = Files.createTempDirectory("webstub").toFile();
    File[] fasta = new File("stubs/blast").listFiles();
    for (int i = 0; i < fasta.length; i++) {
      String name = fasta[i].getName().replace(".fa", "");
      run(new String[]{"makeblastdb", "-in", fasta[i].getPath(), "-out", new File(dbDir, name).getPath(),
                       "-dbtype", name.startsWith("dna") ? "nucl" : "prot"});
    }
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", WebStub::handle);
    server.start();
    System.out.println("WebStub listening on port " + port);
  }

  static void handle(HttpExchange ex) throws IOException {
    String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
    String path = ex.getRequestURI().getPath();
    String query = ex.getRequestURI().getRawQuery();
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    int status = 200;
    String text;
    try {
      if (path.endsWith("/nph-blast.cgi")) text = blast(form(body));
      else if (path.endsWith("/enqueue.cgi")) text = twinscan(form(body));
      else if (path.equals("/entrez/query.fcgi")) text = entrezSearch(parameters(query));
      else if (path.equals("/entrez/viewer.fcgi")) text = entrezViewer(parameters(query));
      else if (path.equals("/ego/QuickGO")) text = quickGO(parameters(query));
      else {
        File file = new File("stubs/www/" + host + path + (query != null ? "/" + query : "") + (path.endsWith("/") ? "index.html" : ""));
        if (file.isFile()) text = read(file);
        else { status = 404; text = "Not Found: " + host + path + "\n"; }
      }
    } catch (Exception e) {
      status = 500;
      text = "Error: " + e.getMessage() + "\n";
    }
    byte[] answer = text.getBytes(StandardCharsets.ISO_8859_1);
    ex.getResponseHeaders().set("Content-Type", "text/html");
    ex.sendResponseHeaders(status, answer.length);
    OutputStream out = ex.getResponseBody();
    out.write(answer);
    out.close();
  }

  /** The CGIs' POST body: name=value pairs, each ended by ';'. */
  static HashMap<String, String> form(String body) {
    HashMap<String, String> result = new HashMap<String, String>();
    String[] pairs = body.split(";");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) result.put(pairs[i].substring(0, eq).trim(), pairs[i].substring(eq + 1));
    }
    return result;
  }

  /** A GET query string: name=value pairs joined by '&', '+' for a space. */
  static HashMap<String, String> parameters(String query) throws IOException {
    HashMap<String, String> result = new HashMap<String, String>();
    String[] pairs = query == null ? new String[0] : query.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) result.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "ISO-8859-1").trim());
    }
    return result;
  }

  static int number(HashMap<String, String> form, String name, int otherwise) {
    String value = form.get(name);
    return value == null ? otherwise : Integer.parseInt(value.trim());
  }

  static String blast(HashMap<String, String> form) throws Exception {
    String program = form.get("program").trim();
    String database = form.get("database").trim();
    String division = form.get("division").trim();
    String query = form.containsKey("qseq") ? form.get("qseq").replaceAll("[^A-Za-z*]", "") : "";
    int descriptions = number(form, "score", 10);
    int alignments = number(form, "alignments", 10);
    StringBuffer r = new StringBuffer();
    r.append(program.toUpperCase() + " 2.12.0+ [stand-in report]\n\nQuery= \n         (" + query.length() + " letters)\n\n");
    r.append("Database: " + database + " " + division + "\n\n");
    Vector<String[]> hits = new Vector<String[]>();
    if (query.length() > 0) {
      String[] divisions = division.split("\\+");
      StringBuffer db = new StringBuffer();
      for (int i = 0; i < divisions.length; i++)
        db.append(i > 0 ? " " : "").append(new File(dbDir, database + "_" + divisions[i]).getPath());
      File queryFile = File.createTempFile("query", ".fa", dbDir);
      Files.write(queryFile.toPath(), (">query\n" + query + "\n").getBytes(StandardCharsets.ISO_8859_1));
      Vector<String> cmd = new Vector<String>();
      cmd.add(program);
      if (program.equals("blastn")) { cmd.add("-task"); cmd.add("blastn"); }
      String[] rest = {"-query", queryFile.getPath(), "-db", db.toString(), "-outfmt", FIELDS,
                       "-evalue", String.valueOf(form.get("expect")).trim(),
                       "-max_target_seqs", String.valueOf(Math.max(1, Math.max(descriptions, alignments)))};
      for (int i = 0; i < rest.length; i++) cmd.add(rest[i]);
      String[] lines = run(cmd.toArray(new String[0])).split("\n");
      queryFile.delete();
      for (int i = 0; i < lines.length; i++)
        if (lines[i].length() > 0) hits.add(lines[i].split("\t"));
    }
    if (hits.size() == 0) return r.append(" ***** No hits found ******\n").toString();

    // one description line per subject, best HSP first as blast+ orders them
    Vector<String> titles = new Vector<String>();
    for (int i = 0; i < hits.size(); i++) {
      String title = hits.get(i)[0];
      if (!titles.contains(title)) titles.add(title);
    }
    r.append("                                                                 Score    E\n");
    r.append("Sequences producing significant alignments:                      (bits) Value\n\n");
    for (int t = 0; t < titles.size() && t < descriptions; t++) {
      String[] h = first(hits, titles.get(t));
      r.append(String.format("%-66s%5s   %s%n", h[0], h[10], h[9]));
    }
    r.append("\n");
    for (int t = 0; t < titles.size() && t < alignments; t++) {
      String title = titles.get(t);
      r.append(">" + title + "\n          Length = " + first(hits, title)[12] + "\n\n");
      for (int i = 0; i < hits.size(); i++) {
        String[] h = hits.get(i);
        if (!h[0].equals(title)) continue;
        int nident = Integer.parseInt(h[7]), length = Integer.parseInt(h[8]);
        r.append(" Score = " + h[10] + " bits (" + h[11] + "), Expect = " + h[9] + "\n");
        r.append(" Identities = " + nident + "/" + length + " (" + (nident * 100 / length) + "%)\n");
        if (program.equals("blastn"))
          r.append(" Strand = Plus / " + (Integer.parseInt(h[4]) < Integer.parseInt(h[3]) ? "Minus" : "Plus") + "\n");
        r.append("\n");
        pairLines(r, h, program.equals("blastn") ? 0 : program.equals("blastx") ? 3 : 1);
      }
    }
    return r.append("  Database: " + database + " " + division + "\n").toString();
  }

  static String[] first(Vector<String[]> hits, String title) {
    for (int i = 0; i < hits.size(); i++)
      if (hits.get(i)[0].equals(title)) return hits.get(i);
    return null;
  }

  /**
   * Query:, match and Sbjct: lines, 60 columns each. A query letter spans qStep bases: 3 for
   * blastx, 1 for blastp, 0 for blastn, whose letters are bases and whose match line is '|'.
   */
  static void pairLines(StringBuffer r, String[] h, int qStep) {
    int q = Integer.parseInt(h[1]), qDir = Integer.parseInt(h[2]) < q ? -1 : 1;
    int s = Integer.parseInt(h[3]), sDir = Integer.parseInt(h[4]) < s ? -1 : 1;
    for (int k = 0; k < h[5].length(); k += 60) {
      String a = h[5].substring(k, Math.min(k + 60, h[5].length()));
      String b = h[6].substring(k, Math.min(k + 60, h[6].length()));
      int qEnd = q + qDir * (letters(a) * Math.max(qStep, 1) - 1);
      int sEnd = s + sDir * (letters(b) - 1);
      StringBuffer match = new StringBuffer();
      for (int i = 0; i < a.length(); i++)
        match.append(a.charAt(i) != b.charAt(i) ? ' ' : qStep == 0 ? '|' : a.charAt(i));
      r.append(String.format("Query: %-4d %s %d%n            %s%nSbjct: %-4d %s %d%n%n", q, a, qEnd, match, s, b, sEnd));
      q = qEnd + qDir;
      s = sEnd + sDir;
    }
  }

  static int letters(String aligned) {
    return aligned.replace("-", "").length();
  }

  static String twinscan(HashMap<String, String> form) {
    String[] lines = form.containsKey("targetSequence") ? form.get("targetSequence").split("\n") : new String[0];
    int length = 0;
    for (int i = 0; i < lines.length; i++)
      if (!lines[i].startsWith(">")) length += lines[i].replaceAll("[^A-Za-z]", "").length();
    StringBuffer r = new StringBuffer("<HTML><HEAD><TITLE>Twinscan submission</TITLE></HEAD><BODY>\n");
    if (length == 0) r.append("<P>Error: no target sequence was submitted.</P>\n");
    else {
      r.append("<P>Your job has been queued.</P>\n");
      r.append("<P>Target sequence: " + length + " bp</P>\n");
      r.append("<P>The results will be sent to " + form.get("email") + "</P>\n");
    }
    return r.append("</BODY></HTML>\n").toString();
  }

  /** The records of stubs/entrez/, each as its lines. */
  static Vector<String[]> records() throws IOException {
    Vector<String[]> result = new Vector<String[]>();
    File[] files = new File("stubs/entrez").listFiles();
    java.util.Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
      result.add(read(files[i]).split("\n"));
    return result;
  }

  /** The text after a record's KEYWORD, from its first line that starts with it. */
  static String field(String[] record, String keyword) {
    for (int i = 0; i < record.length; i++)
      if (record[i].startsWith(keyword)) return record[i].substring(keyword.length()).trim();
    return "";
  }

  /** Records whose accession, or a word of whose definition, is the term: a dd block each. */
  static String entrezSearch(HashMap<String, String> p) throws IOException {
    String term = String.valueOf(p.get("term"));
    StringBuffer r = new StringBuffer("<HTML><HEAD><TITLE>Entrez Nucleotide</TITLE></HEAD><BODY>\n<DL>\n");
    Vector<String[]> records = records();
    for (int i = 0; i < records.size(); i++) {
      String[] record = records.get(i);
      String definition = field(record, "DEFINITION");
      String accession = field(record, "ACCESSION");
      boolean match = accession.equalsIgnoreCase(term);
      String[] words = definition.split("[ ,.;]+");
      for (int j = 0; j < words.length; j++) match = match || words[j].equalsIgnoreCase(term);
      if (!match) continue;
      String[] version = field(record, "VERSION").split("\\s+GI:");
      r.append("<dd>\n" + definition + "\ngi|" + version[1] + "|dbj|" + version[0] + "|\n</dd>\n");
    }
    return r.append("</DL>\n</BODY></HTML>\n").toString();
  }

  /** The record whose VERSION line holds GI:val, in GenBank flat-file form. */
  static String entrezViewer(HashMap<String, String> p) throws IOException {
    Vector<String[]> records = records();
    for (int i = 0; i < records.size(); i++) {
      String[] record = records.get(i);
      if (field(record, "VERSION").endsWith("GI:" + p.get("val"))) return String.join("\n", record) + "\n";
    }
    return "<HTML><BODY>No record for " + p.get("val") + "</BODY></HTML>\n";
  }

  /** A header line holding "With", then the lines of stubs/quickgo.txt whose first 8 columns are the accession. */
  static String quickGO(HashMap<String, String> p) throws IOException {
    StringBuffer r = new StringBuffer("<HTML><HEAD><TITLE>QuickGO</TITLE></HEAD><BODY><PRE>\n");
    r.append("Protein GO ID       Ev.  With                Aspect and term\n");
    String[] table = read(new File("stubs/quickgo.txt")).split("\n");
    for (int i = 0; i < table.length; i++)
      if (table[i].length() >= 8 && table[i].substring(0, 8).trim().equals(p.get("query"))) r.append(table[i]).append("\n");
    return r.append("</PRE></BODY></HTML>\n").toString();
  }

  static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
  }

  /** Runs a command and returns its standard output; a failure becomes an IOException. */
  static String run(String[] cmd) throws IOException, InterruptedException {
    Process p = new ProcessBuilder(cmd).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    if (p.waitFor() != 0) throw new IOException(cmd[0] + ": " + err.trim());
    return out;
  }
}
