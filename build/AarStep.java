/*
 * Turns the AAR dependencies Maven listed into class files, resource folders and a merged
 * manifest, then runs aapt. main drives it in a fixed order: parse target/aars.txt, unpack each
 * AAR through unpackAar and unpackJar, gather library manifests, res folders and packages, call
 * mergeManifest, run aapt, and write BuildConfig last. Two SHA-256 fingerprints from digest, kept
 * in aar-step.fp and aapt-step.fp, gate the unpack half and the aapt half separately.
 */
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven in generate-sources (single-file Java program).
 * Args: basedir, framework-res.apk, value of BuildConfig.IS_IN_THE_STATION.
 * For every AAR in target/aars.txt (written by dependency:list): copies classes.jar and libs/*.jar
 * into target/classes (test scope: target/test-classes), keeps its res/ for aapt and merges its
 * manifest components and permissions into target/AndroidManifest.xml. Then runs aapt, which writes
 * target/resources.ap_ (read by Robolectric) and R for the app and every library package, and writes
 * BuildConfig. Fingerprints let a second build skip what did not change.
 */
public class AarStep {
    /**
     * Package of the generated BuildConfig and its APPLICATION_ID, and the text put in place of
     * ${applicationId} in the merged manifest.
     */
    static final String APP_PACKAGE = "com.talviren.ttzc";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        String inStation = args[2];
        Path target = base.resolve("target");
        Path listFile = target.resolve("aars.txt");
        List<String[]> aars = new ArrayList<>();
        for (String line : Files.readAllLines(listFile)) {
            line = line.trim();
            int cut = line.indexOf(" -- ");
            if (cut > 0) line = line.substring(0, cut).trim();
            // Scope and path are read from the end, so a seven-field line with a classifier parses
            // like a six-field one. Example: g:a:aar:1.0:compile:/repo/a.aar gives group g,
            // artifact a, scope compile, path /repo/a.aar.
            String[] parts = line.split(":");
            if (parts.length < 6 || !line.contains(":aar:")) continue;
            // group, artifact, scope, path
            aars.add(new String[]{parts[0], parts[1], parts[parts.length - 2], parts[parts.length - 1]});
        }
        // Sorting by artifact id fixes the order of unpacking, of the -S folders and of
        // --extra-packages whatever the list order; when two jars carry the same class file, the
        // one unpacked later wins.
        aars.sort(Comparator.comparing(a -> a[1]));

        Path aarDir = target.resolve("aar");
        // The unpack fingerprint hashes only the raw list text; a missing target/classes, as after
        // a clean, also forces unpacking.
        String aarPrint = digest(Files.readString(listFile));
        Path aarStamp = target.resolve("aar-step.fp");
        boolean unpack = !Files.exists(aarStamp) || !Files.readString(aarStamp).equals(aarPrint)
                || !Files.isDirectory(target.resolve("classes"));
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        for (String[] aar : aars) {
            boolean test = aar[2].equals("test");
            Path out = aarDir.resolve(aar[0] + "." + aar[1]);
            // When unpacking is skipped, manifests and res folders are read from target/aar as the
            // last run left them.
            if (unpack) unpackAar(Paths.get(aar[3]), out, target.resolve(test ? "test-classes" : "classes"));
            // Test-scope AARs only add classes to test-classes; their manifest, resources and
            // package stay out of aapt.
            if (test) continue;
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                manifests.add(manifest);
                String pkg = parse(manifest).getDocumentElement().getAttribute("package");
                if (!pkg.isEmpty() && !packages.contains(pkg)) packages.add(pkg);
            }
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
        }
        // Written only after every AAR unpacked, so a failure midway makes the next build unpack
        // again.
        if (unpack) Files.writeString(aarStamp, aarPrint);

        Path mainRes = base.resolve("src/main/res");
        Path mainManifest = base.resolve("src/main/AndroidManifest.xml");
        // The aapt fingerprint chains the unpack fingerprint, the station flag and this program's
        // own source, so changing any of them reruns aapt and rewrites BuildConfig.
        StringBuilder inputs = new StringBuilder(aarPrint).append(inStation)
                .append(Files.readString(base.resolve("build/AarStep.java")));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(mainRes)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        files.add(mainManifest);
        // Each file adds its path, size and modification time, not its content, so touching a file
        // is enough to rerun aapt.
        for (Path f : files) inputs.append(f).append(Files.size(f)).append(Files.getLastModifiedTime(f));
        String resPrint = digest(inputs.toString());
        Path resStamp = target.resolve("aapt-step.fp");
        Path gen = target.resolve("generated-sources/r");
        // A deleted resources.ap_ forces a rerun even when the stamp matches.
        if (Files.exists(resStamp) && Files.readString(resStamp).equals(resPrint)
                && Files.exists(target.resolve("resources.ap_"))) {
            System.out.println("[AarStep] up to date");
            return;
        }

        Path merged = target.resolve("AndroidManifest.xml");
        mergeManifest(mainManifest, manifests, merged);
        Files.createDirectories(gen);
        // -m writes R into package folders under gen, and --auto-add-overlay lets the library res
        // folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString(), "-I", frameworkRes, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", mainRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Throwing here skips the stamp write, so the next build tries aapt again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // No folder is created here: the write needs gen's folder for this package, which aapt's
        // -m makes for the manifest's package.
        Path buildConfig = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("BuildConfig.java");
        // Boolean.parseBoolean turns anything but "true", in any letter case, into false.
        Files.writeString(buildConfig, "package " + APP_PACKAGE + ";\n\n/** Generated by build/AarStep.java. */\n"
                + "public final class BuildConfig {\n"
                + "    public static final boolean DEBUG = true;\n"
                + "    public static final String APPLICATION_ID = \"" + APP_PACKAGE + "\";\n"
                + "    /** The build's value (-Dttzc.inStation); not final, so that tests can run the in-station variant. */\n"
                + "    public static boolean IS_IN_THE_STATION = " + Boolean.parseBoolean(inStation) + ";\n}\n");
        Files.writeString(resStamp, resPrint);
        System.out.println("[AarStep] " + aars.size() + " AARs, R for " + (packages.size() + 1) + " packages");
    }

    static void unpackAar(Path aar, Path out, Path classes) throws IOException {
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unpackJar(in, classes); }
                } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml")) {
                    Path dest = out.resolve(name);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * The nested jar is read entry by entry and not closed here: closing the ZipInputStream would
     * close the caller's entry stream, which the caller's try already closes.
     */
    static void unpackJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.startsWith("META-INF/MANIFEST") || name.contains("..")) continue;
            Path dest = classes.resolve(name);
            Files.createDirectories(dest.getParent());
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Document parse(Path xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(xml.toFile());
    }

    /** Adds the libraries' permissions and application components to the app's manifest. */
    static void mergeManifest(Path main, List<Path> libraries, Path out) throws Exception {
        Document doc = parse(main);
        Element root = doc.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        // Seeded with the app's own uses-permission names, so Set.add below is false for a
        // permission already asked for by the app or an earlier library.
        Set<String> permissions = new HashSet<>();
        NodeList own = root.getElementsByTagName("uses-permission");
        for (int i = 0; i < own.getLength(); i++) permissions.add(((Element) own.item(i)).getAttribute("android:name"));
        for (Path lib : libraries) {
            Element libRoot = parse(lib).getDocumentElement();
            for (Node n = libRoot.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals("uses-permission")
                        && permissions.add(((Element) n).getAttribute("android:name"))) {
                    root.insertBefore(doc.importNode(n, true), application);
                }
            }
            NodeList apps = libRoot.getElementsByTagName("application");
            if (apps.getLength() == 0) continue;
            // Every element child of the library's first application element is appended, with no
            // check for duplicates.
            for (Node n = apps.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) application.appendChild(doc.importNode(n, true));
            }
        }
        StringWriter text = new StringWriter();
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(text));
        // Each tools: attribute is removed with its leading whitespace, e.g. ' tools:ignore="X"';
        // the xmlns:tools declaration stays because the regex needs whitespace right before
        // tools:.
        String xml = text.toString().replace("${applicationId}", APP_PACKAGE)
                .replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
        Files.writeString(out, xml);
    }

    /**
     * Lowercase hex of the SHA-256 of the UTF-8 text, 64 characters; %02x prints a negative byte
     * such as -1 as ff, so each byte gives two digits.
     */
    static String digest(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }
}
