/*
 * Stand-in for the outside picture and Lottie converter programs that the generator starts with
 * -t and --lt (see img-converter and lottie-converter beside this file). It converts for real,
 * with the JDK alone:
 *   image  -p PICTURE -n DIR/NAME [-w W -h H] [-f true-color-alpha|true-color] [-d 16|32]
 *          writes DIR/NAME.c defining const lv_img_dsc_t NAME, the picture (scaled to W x H when
 *          given) in LVGL v8's true-colour image format at the colour depth -d names (32 if none)
 *   lottie -p FILE.json -n DIR/NAME
 *          writes DIR/NAME.c defining const uint8_t NAME[], the file's bytes and a closing 0
 * It exits 0 on success and non-zero when the input can't be read.
 */
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class Converter {
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        if (args.length == 0 || !options.containsKey("-p") || !options.containsKey("-n")) {
            fail(2, "usage: image|lottie -p INPUT -n OUTPUT [-w W -h H] [-f FORMAT] [-d DEPTH]");
        }
        // With --os windows the generator wraps the input path in literal quotes.
        File input = new File(options.get("-p").replace("\"", ""));
        Path output = Path.of(options.get("-n") + ".c");
        String name = Path.of(options.get("-n")).getFileName().toString();

        String code = "/* Written by the converter stand-in (stubs/Converter.java) from " + input.getName() + " */\n";
        if ("lottie".equals(args[0])) {
            if (!input.canRead()) {
                fail(1, "cannot read " + input);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(Files.readAllBytes(input.toPath()));
            bytes.write(0);
            code += "#include <stdint.h>\n\nconst uint8_t " + name + "[] = {\n" + hex(bytes.toByteArray()) + "};\n";
        } else {
            BufferedImage picture = input.canRead() ? ImageIO.read(input) : null;
            if (picture == null) {
                fail(1, "cannot read a picture from " + input);
            }
            String format = options.getOrDefault("-f", "true-color-alpha");
            String depth = options.getOrDefault("-d", "32");
            if (!format.equals("true-color-alpha") && !format.equals("true-color") || !depth.equals("16") && !depth.equals("32")) {
                fail(2, "unsupported format " + format + " at depth " + depth);
            }
            boolean alpha = format.equals("true-color-alpha");
            int width = Integer.parseInt(options.getOrDefault("-w", String.valueOf(picture.getWidth())));
            int height = Integer.parseInt(options.getOrDefault("-h", String.valueOf(picture.getHeight())));
            BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = scaled.createGraphics();
            graphics.setComposite(AlphaComposite.Src);
            graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            graphics.drawImage(picture, 0, 0, width, height, null);
            graphics.dispose();

            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int argb = scaled.getRGB(x, y);
                    int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
                    if (depth.equals("16")) {
                        // RGB565, low byte first, then the alpha byte when there is one.
                        int rgb565 = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                        pixels.write(rgb565 & 0xFF);
                        pixels.write(rgb565 >> 8);
                        if (alpha) {
                            pixels.write(a);
                        }
                    } else {
                        // lv_color32_t: blue, green, red, alpha (opaque without alpha).
                        pixels.write(b);
                        pixels.write(g);
                        pixels.write(r);
                        pixels.write(alpha ? a : 0xFF);
                    }
                }
            }
            code += "#include \"lvgl.h\"\n\n"
                    + "#ifndef LV_ATTRIBUTE_MEM_ALIGN\n#define LV_ATTRIBUTE_MEM_ALIGN\n#endif\n\n"
                    + "static const LV_ATTRIBUTE_MEM_ALIGN uint8_t " + name + "_map[] = {\n" + hex(pixels.toByteArray()) + "};\n\n"
                    + "const lv_img_dsc_t " + name + " = {\n"
                    + "  .header.cf = " + (alpha ? "LV_IMG_CF_TRUE_COLOR_ALPHA" : "LV_IMG_CF_TRUE_COLOR") + ",\n"
                    + "  .header.always_zero = 0,\n"
                    + "  .header.reserved = 0,\n"
                    + "  .header.w = " + width + ",\n"
                    + "  .header.h = " + height + ",\n"
                    + "  .data_size = " + pixels.size() + ",\n"
                    + "  .data = " + name + "_map,\n"
                    + "};\n";
        }
        Files.createDirectories(output.toAbsolutePath().getParent());
        Files.writeString(output, code);
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            text.append(i % 16 == 0 ? "  " : " ").append(String.format("0x%02x,", bytes[i] & 0xFF));
            if (i % 16 == 15 || i == bytes.length - 1) {
                text.append('\n');
            }
        }
        return text.toString();
    }

    private static void fail(int status, String message) {
        System.err.println(message);
        System.exit(status);
    }
}
