package com.norneren;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Draws an image at an adjustable opacity; StartupScreen raises the alpha step by step to fade the
 * image in. Its preferred size is the image's.
 */
public class ImageFader extends JComponent
{
    private final Image image;
    private float alpha = 0.0f;

    public ImageFader(String path)
    {
        image = new ImageIcon(path).getImage();
        setPreferredSize(new Dimension(Math.max(image.getWidth(null), 0), Math.max(image.getHeight(null), 0)));
    }

    public float getAlpha()
    {
        return alpha;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2d.drawImage(image, 0, 0, this);
        g2d.dispose();
    }
}
