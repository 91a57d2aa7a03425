/*
 * Runs the build's source-preparation steps in a fixed order. main parses --key=value options and
 * sets target. Every helper resolves its output paths against target, and main then calls them in
 * turn: stage the sources, unpack the AARs and collect their packages and res dirs, build the
 * extra framework attr table, run aapt, and write the test properties. A stamp file holding both
 * AAR lists decides whether the AARs are extracted again or the earlier output under target/aar is
 * reused. Every external tool runs through run, which turns a nonzero exit into an IOException.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's generate-sources step, run by Maven with the JDK's single-file launcher:
 * stages the first-commit sources that are in the build (src/main/java less the README's
 * list of left-out files), unpacks the AAR libraries, makes R and the binary resources with
 * Debian's aapt, and writes Robolectric's test_config.properties.
 */
public class Prep {
    /**
     * The process working directory is taken as the project root, so README.md, src/main/java and
     * the manifest resolve only when the launcher starts there.
     */
    static Path root = Paths.get("").toAbsolutePath();
    /**
     * Assigned once in main from the target option; no helper may run before that, since every
     * output path resolves against this field.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (String a : args) {
            // Each argument is expected as --key=value: substring(2, eq) drops the two leading
            // characters, so --target=out maps key target to out; an argument without '=' gives eq
            // of -1 and substring throws.
            int eq = a.indexOf('=');
            opt.put(a.substring(2, eq), a.substring(eq + 1));
        }
        target = Paths.get(opt.get("target"));
        stageSources();
        List<Path> runtime = aarList("aars-runtime.txt");
        List<Path> test = aarList("aars-test.txt");
        // A library on both lists is unpacked only into classes, so test-classes receives the
        // test-only libraries alone.
        test.removeAll(runtime);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // The stamp is the string form of both lists, so any change in the content or order of
        // either list makes the AARs count as not fresh.
        String stamp = runtime + "\n" + test;
        Path stampFile = target.resolve("aars.stamp");
        // fresh is true when there is no stamp or it differs from the current lists; unpack then
        // extracts every AAR again instead of reusing its directory.
        boolean fresh = !Files.exists(stampFile) || !Files.readString(stampFile).equals(stamp);
        for (Path aar : runtime) unpack(aar, target.resolve("classes"), fresh, packages, resDirs);
        for (Path aar : test) unpack(aar, target.resolve("test-classes"), fresh, packages, resDirs);
        // Written only after every AAR is unpacked, so a run that stops midway with changed lists
        // still finds an old stamp and extracts again next time.
        Files.writeString(stampFile, stamp);
        // Must run before aapt, which passes the returned apk as a second -I include after
        // framework-res.
        Path ext = frameworkExt(opt.get("android-all"), opt.get("framework-res"));
        aapt(opt.get("framework-res"), ext, packages, resDirs);
        // The properties point at the manifest in the source tree and at resources.ap_, which aapt
        // has just written.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=scratch.spin.raffle.luckyone.win\n");
    }

    /** The README lists, between its left-out markers, each path under src/main/java not yet built. */
    static List<String> leftOut() throws IOException {
        // Collection starts after the begin marker and stops at the end marker, and marker lines
        // are never matched as items; with no end marker, items are collected to the end of the
        // file.
        List<String> out = new ArrayList<>();
        boolean in = false;
        // Only bullets that open with a backticked path count, e.g. "- `ad/wrapper/` later" yields
        // ad/wrapper/.
        Pattern item = Pattern.compile("^- `([^`]+)`");
        for (String line : Files.readAllLines(root.resolve("README.md"))) {
            if (line.contains("<!-- left-out: begin -->")) in = true;
            else if (line.contains("<!-- left-out: end -->")) in = false;
            else if (in) {
                Matcher m = item.matcher(line);
                if (m.find()) out.add(m.group(1));
            }
        }
        return out;
    }

    /**
     * Copies every regular file under src/main/java into target/staged unless a left-out entry
     * matches its relative path.
     */
    static void stageSources() throws IOException {
        List<String> out = leftOut();
        Path src = root.resolve("src/main/java");
        Path staged = target.resolve("staged");
        // staged is cleared first, so files deleted from the source or newly left out do not
        // linger from an earlier run.
        deleteTree(staged);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Separators become '/', so README entries match on platforms that use '\'.
                String rel = src.relativize(f).toString().replace('\\', '/');
                // An entry matches one file exactly, or, when it ends in '/', every file beneath
                // that directory; e.g. ad/wrapper/ excludes ad/wrapper/AdReplaceActivity.java.
                if (out.stream().anyMatch(o -> rel.equals(o) || (o.endsWith("/") && rel.startsWith(o)))) continue;
                Path to = staged.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }
    }

    /**
     * Reads AAR paths joined by the platform path separator. A missing file gives an empty list,
     * blank pieces are skipped, and each path is trimmed.
     */
    static List<Path> aarList(String name) throws IOException {
        Path f = target.resolve(name);
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        // The whole text is trimmed before splitting, so a trailing newline adds no empty entry.
        for (String p : Files.readString(f).trim().split(File.pathSeparator)) {
            if (!p.isBlank()) out.add(Paths.get(p.trim()));
        }
        return out;
    }

    static void unpack(Path aar, Path classes, boolean fresh, List<String> packages, List<Path> resDirs) throws IOException {
        // The AAR's file name without .aar names both its extraction directory under target/aar
        // and its fixed resources under target/aar-res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        // Extraction runs only when the lists changed or the directory is missing. The manifest
        // package and res dir below are collected on every run, so both lists are complete even
        // when the output is reused.
        if (fresh || !Files.exists(dir)) {
            deleteTree(dir);
            unzip(aar, dir, e -> true);
            try (Stream<Path> jars = Files.walk(dir)) {
                for (Path jar : jars.filter(j -> j.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    // Every jar's entries go into one shared class tree and replace same-named
                    // files, except jar manifests and module descriptors, which are skipped.
                    unzip(jar, classes, e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class"));
                }
            }
            // Only an AAR with a res directory gets a fixed copy under target/aar-res.
            if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"), target.resolve("aar-res/" + name));
        }
        Path manifest = dir.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            // Takes the first package attribute in the manifest; a package already listed is not
            // added again, so --extra-packages names each package once, in AAR order.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
        Path res = target.resolve("aar-res/" + name);
        // Checked after extraction, so it also finds resources that an earlier run produced.
        if (Files.isDirectory(res)) resDirs.add(res);
    }

    /** Copies a library's res/ with the changes that Debian's aapt (Android 10) needs. */
    static void fixRes(Path from, Path to) throws IOException {
        // The destination is cleared first. Only .xml files directly in a values* directory
        // (values, values-v21, ...) are rewritten; every other file is copied byte for byte.
        deleteTree(to);
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                String dirName = f.getParent().getFileName().toString();
                if (dirName.startsWith("values") && f.toString().endsWith(".xml")) {
                    Files.writeString(out, fixValues(Files.readString(f)));
                } else {
                    Files.copy(f, out);
                }
            }
        }
    }

    /**
     * Turns each <id name="x"/> into <item type="id" name="x"/>, e.g. <id name="foo" /> becomes
     * <item type="id" name="foo"/>, then passes each declare-styleable block through fixStyleable
     * and leaves text outside the blocks unchanged.
     */
    static String fixValues(String xml) {
        xml = xml.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
        // (?s) lets a block span lines; the reluctant .*? ends each match at its own closing tag,
        // not at the file's last one.
        Matcher ds = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
        // quoteReplacement stops any '$' or '\' in the rewritten block from being read as a group
        // reference.
        StringBuilder sb = new StringBuilder();
        while (ds.find()) ds.appendReplacement(sb, Matcher.quoteReplacement(fixStyleable(ds.group())));
        ds.appendTail(sb);
        return sb.toString();
    }

    /**
     * Within one styleable, the first attr of each name is kept and later ones become empty. An
     * android: attr is cut down to a bare reference, e.g. <attr name="android:text"
     * format="string"/> becomes <attr name="android:text"/>. Other attrs are kept verbatim.
     */
    static String fixStyleable(String block) {
        Set<String> seen = new HashSet<>();
        // Matches either a self-closing attr or one with a body that runs up to the next </attr>.
        Matcher attr = Pattern.compile("(?s)<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
        StringBuilder sb = new StringBuilder();
        while (attr.find()) {
            String name = attr.group(1);
            String rep;
            if (!seen.add(name)) rep = "";
            else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>";
            else rep = attr.group();
            attr.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        attr.appendTail(sb);
        return sb.toString();
    }

    /** A second package named android with the framework attrs newer than Debian's framework-res.apk. */
    static Path frameworkExt(String androidAll, String frameworkRes) throws Exception {
        // Once framework-ext.apk exists it is returned without any check, so changed inputs take
        // effect only after it is deleted.
        Path dir = target.resolve("framework-ext");
        Path apk = dir.resolve("framework-ext.apk");
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        int max = 0;
        // Group 2 is set for attr-private entries and group 3 is the attr name.
        Pattern spec = Pattern.compile("resource 0x([0-9a-f]{8}) android:\\^?attr(-private)?/([A-Za-z0-9_]+)");
        for (String line : run(List.of("aapt", "dump", "resources", frameworkRes)).split("\n")) {
            Matcher m = spec.matcher(line);
            if (m.find()) {
                known.add(m.group(3));
                // Private attrs only add their names to known; max is the highest public attr id
                // in the table, compared as unsigned.
                if (m.group(2) == null) max = Math.max(max, Integer.parseUnsignedInt(m.group(1), 16));
            }
        }
        StringBuilder values = new StringBuilder("<resources>\n");
        // With a null parent, the loader sees the bootstrap classes and the android-all jar only,
        // so R$attr comes from that jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, loader);
            for (Field f : attr.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                int id = f.getInt(null);
                // An attr is kept only if the top 16 bits of its id are 0x0101, the id is above
                // max, and the name is not already known. For example, with max 0x01010600, an
                // unknown name with id 0x01010610 is added.
                if ((id & 0xffff0000) != 0x01010000 || Integer.compareUnsigned(id, max) <= 0 || known.contains(f.getName())) continue;
                // Each kept attr gets a declaration plus a public entry that pins its id, so
                // references to it compile to the same id as in android-all.
                values.append("<attr name=\"").append(f.getName()).append("\"/>\n<public type=\"attr\" name=\"")
                        .append(f.getName()).append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
            }
        }
        values.append("</resources>\n");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/attrs.xml"), values.toString());
        // The manifest names package android, so these attrs resolve as android:name next to the
        // ones in framework-res.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-I", frameworkRes, "-F", apk.toString()));
        return apk;
    }

    /**
     * Rebuilds generated-sources/r from scratch. It then runs one aapt package with both framework
     * tables as includes, the app's res and each library res dir as -S (app first, then AAR order)
     * and the assets, and writes R sources under -J and the compiled resources to resources.ap_.
     */
    static void aapt(String frameworkRes, Path ext, List<String> packages, List<Path> resDirs) throws Exception {
        Path r = target.resolve("generated-sources/r");
        deleteTree(r);
        Files.createDirectories(r);
        // --auto-add-overlay lets a later -S directory add resources that the earlier ones lack
        // instead of being rejected.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", "21", "--target-sdk-version", "35",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-I", ext.toString()));
        if (Files.isDirectory(root.resolve("src/main/res"))) cmd.addAll(List.of("-S", root.resolve("src/main/res").toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        if (Files.isDirectory(root.resolve("src/main/assets"))) cmd.addAll(List.of("-A", root.resolve("src/main/assets").toString()));
        cmd.addAll(List.of("-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // aapt also writes an R class for each library package, joined with ':'.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(cmd);
    }

    /**
     * Merges stderr into stdout, reads it all, then waits for the exit code. A nonzero code throws
     * with the first two command words (e.g. "aapt package") and the output, so cmd needs at least
     * two elements.
     */
    static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd.subList(0, 2)) + " failed:\n" + out);
        return out;
    }

    /**
     * Decides by entry name whether unzip extracts an entry.
     */
    interface EntryFilter { boolean take(String name); }

    /**
     * Extracts each non-directory entry that the filter takes, replacing any file of the same
     * path.
     */
    static void unzip(Path zip, Path into, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path out = into.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves into, such as ../x, is skipped.
                if (!out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing directory is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order lists children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
