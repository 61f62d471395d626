package controller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the generator as a user does: the project JSON goes to a file, Uit.main writes into a fresh
 * output folder, and the files it wrote are read back. The generator keeps its state in static
 * fields, so each test class runs in a JVM of its own (surefire reuseForks=false) and generates once.
 */
public class Generated {
    public final Path dir;

    private Generated(Path dir) {
        this.dir = dir;
    }

    public static Generated run(Path tempDir, String projectJson, String... options) throws IOException {
        Path project = tempDir.resolve("project.json");
        Files.writeString(project, projectJson);
        Path out = Files.createDirectories(tempDir.resolve("out"));
        List<String> args = new ArrayList<>(List.of("-i", project.toString(), "-o", out.toString(), "--os", "linux"));
        args.addAll(List.of(options));
        Uit.main(args.toArray(new String[0]));
        return new Generated(out);
    }

    public String read(String file) throws IOException {
        return Files.readString(dir.resolve(file)).replace("\r\n", "\n");
    }

    public boolean exists(String file) {
        return Files.exists(dir.resolve(file));
    }

    /** A project of the given screens (JSON objects) and top-level sections ("key": value, ...). */
    public static String project(String screens, String sections) {
        return "{\"name\": \"t\", \"default_scr\": \"home\", \"size\": {\"width\": \"480\", \"height\": \"272\"},"
                + " \"screen\": [" + screens + "]" + (sections.isEmpty() ? "" : ", " + sections) + "}";
    }

    /** A screen holding the given widgets (JSON objects). */
    public static String screen(String name, String widgets) {
        return "{\"name\": \"" + name + "\", \"type\": \"scr\", \"display_kb\": false, \"size\": [480, 272],"
                + " \"widgets\": [" + widgets + "]}";
    }
}
