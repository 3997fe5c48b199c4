/*
 * Builds a startup panel with three clickable link labels, a preset combo box, a "don't show"
 * checkbox and a fading image, all placed at fixed offsets in a GroupLayout. Pressing a label
 * opens its web page in the default browser. Picking a preset turns the combo index into a config
 * file path and passes it to the GuiEvent handler. Toggling the checkbox sends the inverted
 * selection as the show-next-time flag. A Swing timer started in the constructor raises the
 * image's alpha every 100 ms until it reaches full opacity.
 */
package com.norneren;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class StartupScreen extends JPanel {

    private JLabel labelManual;
    private JLabel labelHowTo;
    private JLabel labelWebsite;

    /**
     * A relative path, so ImageIcon and ImageFader resolve it against the process working
     * directory.
     */
    private final String imagePath = "images/" + "startup.jpg";
    private ImageIcon icon;

    /**
     * Keyed on the StopShot class name, so these messages go through that logger and its
     * configuration.
     */
    private static final Logger logger = Logger.getLogger(StopShot.class.getName());
 
    private ImageFader iconLabel;
    public JButton openHomePage;
    private JComboBox presets; 
    private GuiEvent eventHandler;
    private JCheckBox dontShow;
    
    /**
     * Pixel sizes for the three link labels; the vertical layout stacks them using the height, the
     * top offset and the spacing.
     */
    private final int boxSizeWidth  = 400;
    private final int boxSizeHeight = 105;
    private final int boxVerticalOffset = 10;
    private final int boxVerticalSpace  = 8;
    
    private Timer fadeTimer;
    private float alpha = 0.0f;
    
    private final boolean debug = false;
  
    public StartupScreen(GuiEvent handler) {
        
        eventHandler = handler;
       
        labelManual = new JLabel();
        // The page opens on mousePressed, so it opens even if the button is released outside the
        // label; every other mouse callback does nothing.
        labelManual.addMouseListener(new MouseListener() {
            
            public void mouseClicked(MouseEvent e) {
                // nop
            }
            
            public void mousePressed(MouseEvent e) {
                openPageActionPerformed("http://www.vendor.example/downloads/StopShotStudioManual.pdf");
            }
            
            public void mouseReleased(MouseEvent e) {
                // Nop
            }
            public void mouseEntered(MouseEvent e) {
                // Nop
            }

            public void mouseExited(MouseEvent e) {
                // Nop
            }

        });  // labelManual
          
           
	// Same press-to-open pattern as labelManual, with a different page.
	labelHowTo = new JLabel();
	labelHowTo.addMouseListener(new MouseListener() {

		public void mouseClicked(MouseEvent e) {
			// nop
		}
			
		public void mousePressed(MouseEvent e) {
			openPageActionPerformed("http://www.vendor.example/HowTo/water_drops.php");
		}

		public void mouseReleased(MouseEvent e) {
			// Nop
		}

		public void mouseEntered(MouseEvent e) {
			// Nop
		}

		public void mouseExited(MouseEvent e) {
			// Nop
		}

	});  // labelHowTo

        // Same press-to-open pattern, opening the site's front page.
        labelWebsite = new JLabel();
        labelWebsite.addMouseListener(new MouseListener() 
        {
		public void mouseClicked(MouseEvent e) {
			// nop
		}

		public void mousePressed(MouseEvent e) {
			openPageActionPerformed("http://www.vendor.example");
		}

		public void mouseReleased(MouseEvent e) {
			// Nop
		}
		public void mouseEntered(MouseEvent e) {
			// Nop
		}
		public void mouseExited(MouseEvent e) {
			// Nop
		}

	});  // labelWebsite
        
        // Option to show this screen every time we start the program
        dontShow = new JCheckBox();
        dontShow.setText("Don't show this screen next time");
        dontShow.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
        // Starts unselected, so no show-next-time event is sent until the user toggles the box.
        dontShow.setSelected(false);
        dontShow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dontShowChanged(evt);
	    }
        });
 
        presets = new JComboBox();
        // The order of these entries must match the case numbers in presetChanged; entry 0 is only
        // a prompt and sends no event.
        presets.setModel(new DefaultComboBoxModel(new String[] { "Select a preset", "Water Drops - 1 Valve", 
                                                                "Water Drops - 2 Valves", "Water Drops - 3 Valves",
                                                                "Flash Sequencer - Manual", "Flash Sequencer - Trigger",
                                                                "Flash Sequencer - Burst",  "Ballistics"}));
        presets.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                presetChanged(evt);
            }
        });
	 
        // This icon is used only to check that the image file loads; ImageFader loads the same
        // path on its own.
        icon = new ImageIcon(imagePath, "");
        // A failed load is only logged at INFO, and the screen is still built with the fader.
        if (icon.getImageLoadStatus() != java.awt.MediaTracker.COMPLETE) { 
            logger.log(Level.INFO, "Could not open startup screen file: " + imagePath);
        } 
        iconLabel = new ImageFader(imagePath);
        // Each tick adds 0.03 to the fader's current alpha. Starting from 0, the 33rd tick applies
        // about 0.99, and the 34th reaches about 1.02 and stops the timer without applying it.
        // That is about 3.4 s.
        fadeTimer = new Timer(100, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                float alpha = iconLabel.getAlpha();
                
                alpha += 0.03f;
                if (alpha >= 1.0f) {
                    fadeTimer.stop();
                }
                else {
                    iconLabel.setAlpha(alpha);
                }
            }});
        
        fadeTimer.setRepeats(true);
        // Ticks that back up while the event thread is busy are merged into one, so a busy thread
        // slows the fade instead of firing a burst of steps.
        fadeTimer.setCoalesce(true);
        fadeTimer.start();
        iconLabel.setVisible(true);
        iconLabel.setOpaque(false);
        
        setPreferredSize(new java.awt.Dimension(1251, 200));
        
        GroupLayout panelLayout = new GroupLayout(this);
        this.setLayout(panelLayout);
        
        // Horizontally every component sits in one leading parallel group, so all start at the
        // left edge. The labels are fixed at 400 px wide, and the combo box and checkbox are
        // indented by 25 px.
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)  
                .addComponent(labelManual, boxSizeWidth, boxSizeWidth, boxSizeWidth)
                .addComponent(labelHowTo, boxSizeWidth, boxSizeWidth, boxSizeWidth)
                .addComponent(labelWebsite, boxSizeWidth, boxSizeWidth, boxSizeWidth)
                .addGroup(panelLayout.createSequentialGroup()
                    .addGap(25, 25, 25)
                    .addComponent(presets, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                 .addGroup(panelLayout.createSequentialGroup()
                    .addGap(25, 25, 25)
                    .addComponent(dontShow, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                )
                );  // panelLayout.createParallelGroup()
        
        // Vertically each component has its own sequential group with a fixed top gap, so
        // components are placed at absolute heights and overlap the image, which starts at the
        // top. Label tops: manual 10, how-to 105+10+8 = 123, website 210+10+16 = 236, leaving 8 px
        // between labels. The presets start at 350 and the checkbox at 400.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                    .addGap(boxVerticalOffset, boxVerticalOffset, boxVerticalOffset)
                    .addComponent(labelManual, boxSizeHeight, boxSizeHeight, boxSizeHeight))
            .addGroup(panelLayout.createSequentialGroup()
                    .addGap(boxSizeHeight+boxVerticalOffset+boxVerticalSpace, boxSizeHeight+boxVerticalOffset+boxVerticalSpace, boxSizeHeight+boxVerticalOffset+boxVerticalSpace)
                    .addComponent(labelHowTo, boxSizeHeight, boxSizeHeight, boxSizeHeight))
            .addGroup(panelLayout.createSequentialGroup()
                    .addGap((2*boxSizeHeight)+boxVerticalOffset+(2*boxVerticalSpace), (2*boxSizeHeight)+boxVerticalOffset+(2*boxVerticalSpace), (2*boxSizeHeight)+boxVerticalOffset+(2*boxVerticalSpace))
                    .addComponent(labelWebsite, boxSizeHeight, boxSizeHeight, boxSizeHeight))
            .addGroup(panelLayout.createSequentialGroup()       
                    .addGap(350, 350, 350)
                    .addComponent(presets, GroupLayout.PREFERRED_SIZE , -1, GroupLayout.PREFERRED_SIZE))
            .addGroup(panelLayout.createSequentialGroup()
                    .addGap(400, 400, 400)
                    .addComponent(dontShow)
                )
            .addGroup(panelLayout.createSequentialGroup()
                .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                );               
     
       
    } // StartupScreen()

    /**
     * Opens the URL in the default browser. An IOException, or no browsing on this system, is only
     * logged and the screen stays as it is.
     */
    private void openPageActionPerformed(String url) {

         try 
         {
             Desktop.getDesktop().browse(URI.create(url));
         } 
         catch (IOException | UnsupportedOperationException ex) 
         {
             // The message is null; the logged exception carries the details.
             Logger.getLogger(StartupScreen.class.getName()).log(Level.SEVERE, null, ex);
         }
    } // openPageActionPerformed()
    
    private void presetChanged(java.awt.event.ActionEvent evt) {
    
        String conf = "";
        // Index 0, and any index with no case (such as -1 when nothing is selected), falls to
        // default and leaves conf empty. Index 2, for example, yields config/waterdrop2.txt.
        switch (presets.getSelectedIndex()) {
            
            case 0:
            default:
                conf = "";
                break;
                
            case 1:
                // "Water Drops - 1 Valve", 
                conf = "config/waterdrop1.txt";
                break;
                
            case 2:
                // "Water Drops - 2 Valves", 
                conf = "config/waterdrop2.txt";
                break;
                
            case 3:
                // "Water Drops - 3 Valves",
                conf = "config/waterdrop3.txt";
                break;
                
            case 4:
                // "Flash Sequencer - Manual", 
                conf = "config/fseqmanual.txt";
                break;
            case 5:
                // "Flash Sequencer - Trigger",
                conf = "config/fseqtrigger.txt";
                break;

            case 6:
                // "Flash Sequencer - Burst"
                conf = "config/fseqburst.txt";
                break;
            case 7:
                // "Ballistics"
                conf = "config/ballistics.txt";
                break;
        } // switch()
        
        // An empty path means the prompt was chosen, so no event is raised.
        if (!conf.isEmpty()) {
            // The config path travels as the string argument; the boolean argument is always false
            // for this event type.
            eventHandler.event(GuiEventType.GUI_EVENT_STARTUP_PRESET, conf, false);
        }
 
    }
    
    
    /**
     * Sends the inverse of the checkbox: checked sends false, unchecked sends true. The event goes
     * out on every toggle.
     */
    private void dontShowChanged(java.awt.event.ActionEvent evt) {
        
        boolean showNextTime = false;
        if (dontShow.isSelected()) {
            showNextTime = false;
        }
        else {
            showNextTime = true;
        }
        eventHandler.event(GuiEventType.GUI_EVENT_STARTUP_SHOW_NEXT_TIME, "", showNextTime);
    }
    
} // StartupScreen
