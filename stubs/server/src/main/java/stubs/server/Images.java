// Stand-in for the app's HTTP backends: the images the seed data points at, drawn on request.
package stubs.server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** GET /NAME.png: a 160x100 PNG in one colour derived from NAME. */
final class Images implements Handler {
    @Override
    public Reply handle(Request r) throws IOException {
        if (!r.method.equals("GET") || !r.path.matches("/[\\w.-]+\\.png")) return null;
        int h = r.path.hashCode();
        int rgb = (0x40 + (h & 0x7f)) << 16 | (0x40 + (h >> 8 & 0x7f)) << 8 | (0x40 + (h >> 16 & 0x7f));
        BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
