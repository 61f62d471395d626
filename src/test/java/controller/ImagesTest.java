/*
 * Generates once a project holding a picture, a Lottie file, a view model and
 * LV_USE_HARDWARE_SIMULATOR, with converters from the stubs folder passed by -t and --lt. The
 * tests check that relative #include paths resolve to files that exist and that the debugger
 * folder has utils.c but not the model-debug sources. They also check that the PNG becomes a
 * true-colour-alpha descriptor of the widget's 10 x 8 size with 320 bytes, and that the Lottie
 * JSON becomes a byte array ending in 0.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A picture, a Lottie file, a view model and the hardware simulator, converted by the stand-ins in stubs/. */
class ImagesTest {
    @TempDir
    static Path tempDir;
    static Generated out;

    @BeforeAll
    static void generate() throws IOException {
        // The project folder's name has a space, so every path handed to a converter has one.
        Path base = tempDir.resolve("my project");
        // The picture sits under import/image/icons, and the expected name _icons_ok_alpha10x8
        // carries the icons folder, the alpha format and the widget's declared size.
        Path picture = Files.createDirectories(base.resolve("import/image/icons")).resolve("ok.png");
        // The image is blank and 5 x 4 pixels, yet the checks below expect the widget's 10 x 8.
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_ARGB), "png", picture.toFile());
        Path lottie = base.resolve("spin.json");
        // These 11 characters are what the Lottie test expects to find as 11 bytes followed by a
        // closing 0.
        Files.writeString(lottie, "{\"v\":\"5.7\"}");
        out = Generated.run(base, Generated.project(Generated.screen("home",
                "{\"name\": \"home_img_1\", \"type\": \"img\", \"pos\": [0, 0], \"size\": [10, 8], \"img_path\": \"" + picture + "\", \"color_format\": \"true-color-alpha\"},"
                        + "{\"name\": \"home_lottie_1\", \"type\": \"lottie\", \"pos\": [0, 0], \"size\": [40, 40], \"json_path\": \"" + lottie + "\"}"),
                "\"proj_info\": {\"lvConf\": {\"LV_USE_HARDWARE_SIMULATOR\": true}}, \"resource\": {},"
                        + " \"model\": [{\"id\": \"m1\", \"name\": \"temp\", \"type\": \"view\", \"enable\": true, \"attr\": [], \"methods\": [],"
                        + " \"properties\": [{\"id\": \"p1\", \"name\": \"value\", \"type\": \"int32_t\", \"default\": \"25\", \"attr\": []}]}]"),
                "-t", Path.of("stubs/img-converter").toAbsolutePath().toString(),
                "--lt", Path.of("stubs/lottie-converter").toAbsolutePath().toString());
    }

    private static void assertIncludes(String file, String include) throws IOException {
        assertTrue(out.read(file).contains("#include \"" + include + "\""), file + " includes " + include);
        // The include is resolved against the including file's own folder and normalised, so
        // "../gui_images/gui_images.h" from debugger/utils.c points at
        // out/gui_images/gui_images.h.
        Path target = out.dir.resolve(file).getParent().resolve(include).normalize();
        assertTrue(Files.exists(target), target + ", included from " + file);
    }

    @Test
    void includedFilesAreWhereTheyAreIncludedFrom() throws IOException {
        assertIncludes("gui_guider.h", "./gui_images/gui_images.h");
        assertIncludes("gui_guider.c", "./gui_models/gui_models.h");
        assertIncludes("debugger/utils.c", "../gui_images/gui_images.h");
        assertTrue(out.exists("gui_images/_icons_ok_alpha10x8.c"));
        // Path.of("gui_images") is relative to the JVM's working directory, so this catches output
        // written there instead of into out.
        assertTrue(Files.notExists(Path.of("gui_images")), "nothing is written into the working directory");
    }

    @Test
    void noDebuggerWithoutModelDebug() {
        assertTrue(out.exists("debugger/utils.c"));
        // This project does not set LV_USE_MODEL_DEBUG, so utils.c is written but debugger.c and
        // debugger_util.c are not.
        assertTrue(!out.exists("debugger/debugger.c") && !out.exists("debugger/debugger_util.c"));
    }

    @Test
    void pictureIsConvertedToTheDeclaredImage() throws IOException {
        assertTrue(out.read("gui_images/gui_images.h").contains("LV_IMG_DECLARE(_icons_ok_alpha10x8);"));
        assertTrue(out.read("gui_scr/setup_scr_home.c").contains("lv_img_set_src(ui->home_img_1,&_icons_ok_alpha10x8);"));
        String image = out.read("gui_images/_icons_ok_alpha10x8.c");
        assertTrue(image.contains("const lv_img_dsc_t _icons_ok_alpha10x8 = {"), image);
        assertTrue(image.contains(".header.cf = LV_IMG_CF_TRUE_COLOR_ALPHA,"), image);
        assertTrue(image.contains(".header.w = 10,") && image.contains(".header.h = 8,"), image);
        // 10 x 8 pixels of four bytes (32-bit colour with alpha).
        assertTrue(image.contains(".data_size = 320,"), image);
        // countBytes counts "0x..," entries, so the array must hold exactly data_size bytes: 10 x
        // 8 x 4 = 320.
        assertEquals(320, countBytes(image));
    }

    @Test
    void lottieIsConvertedToTheDeclaredArray() throws IOException {
        assertTrue(out.read("gui_images/gui_images.h").contains("LV_LOT_DECLARE(lottie_spin);"));
        String lottie = out.read("gui_images/lottie_spin.c");
        assertTrue(lottie.contains("const uint8_t lottie_spin[] = {"), lottie);
        // The eleven bytes of the file, then the closing 0.
        assertTrue(lottie.contains("0x7b, 0x22, 0x76,"), lottie);
        assertTrue(lottie.contains("0x7d, 0x00,"), lottie);
        // The 11 bytes of the file plus the trailing 0x00 give 12.
        assertEquals(12, countBytes(lottie));
    }

    private static int countBytes(String text) {
        // Matches two lowercase hex digits followed by a comma; an entry in uppercase or without a
        // trailing comma is not counted.
        Matcher matcher = Pattern.compile("0x[0-9a-f]{2},").matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
