/*
 * Stand-in for the remote server's verify-code (captcha) image. It is part of the local stand-in
 * server in stubs/, not the product's server.
 */
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * A random digit code and the PNG that shows it, as base64 text.
 */
public class VerifyCodeImage {

    private static final int LENGTH = 4;

    private static final int WIDTH = 80;

    private static final int HEIGHT = 28;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String code;

    private final String base64;

    /**
     * Draws a new random code.
     */
    public VerifyCodeImage() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        this.code = sb.toString();
        this.base64 = render(code);
    }

    public String getCode() {
        return code;
    }

    /**
     * @return the PNG as base64 without line breaks
     */
    public String getBase64() {
        return base64;
    }

    private static String render(String code) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(new Color(240, 240, 240));
            g.fillRect(0, 0, WIDTH, HEIGHT);
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
                g.drawLine(RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT), RANDOM.nextInt(WIDTH), RANDOM.nextInt(HEIGHT));
            }
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
                g.drawString(String.valueOf(code.charAt(i)), 8 + i * 17, 20 + RANDOM.nextInt(5) - 2);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
