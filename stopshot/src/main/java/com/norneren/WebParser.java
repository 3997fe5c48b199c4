/*
 * Reads two meta tags from an update page to learn the latest software version and its download
 * address, then compares that version with a caller's version. The constructor does all the
 * network work up front and fills swVersion and swURL, which keep their defaults when the page
 * can't be parsed. isNewer and getUpdateURL then read only those fields, with no further I/O.
 */
package com.norneren;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.tags.MetaTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class WebParser {

  private static final Logger logger = Logger
      .getLogger(StopShot.class.getName());

// url of the latest version of the sw, fetched over HTTPS so the page and its download address
// come from the vendor's server unaltered
  private String url = System.getProperty("stopshot.updateUrl", "https://www.vendor.example/app/update.html");


  public String swVersion = "0.0.0";
  public String swURL = "https://www.vendor.example";

  public WebParser() {
    // These 2000 ms timeouts keep an unreachable page from stalling construction for long; as
    // system properties they apply process-wide.
    System.setProperty("sun.net.client.defaultReadTimeout", "2000");
    System.setProperty("sun.net.client.defaultConnectTimeout", "2000");

    Parser parser;
    parser = new Parser();

/// get SW version
    HasAttributeFilter filterVersion =  new HasAttributeFilter("name", "swVersion");
    try {
      // The same parser is pointed at the page again before each parse, so the page is fetched
      // once per meta tag.
      parser.setResource(url);
      NodeList list = parser.parse(filterVersion);
      Node meta = list.elementAt(0);

      // Only the first matching node counts; a non-meta element or a missing content attribute
      // leaves the default in place.
      if (meta instanceof MetaTag && ((MetaTag)meta).getAttribute("content") != null) {
        swVersion = ((MetaTag)meta).getAttribute("content");
      }
    } catch (ParserException e) {
        logger.log(Level.INFO, "Error opening page for version request:\r\n" + url + "\r\n:" + e);
    }

/// get SW URL
    HasAttributeFilter filter =  new HasAttributeFilter("name", "swURL");
    try {
      parser.setResource(url);
      NodeList list = parser.parse(filter);
      Node meta = list.elementAt(0);

      if (meta instanceof MetaTag && ((MetaTag)meta).getAttribute("content") != null) {
        swURL = ((MetaTag)meta).getAttribute("content");
      }
    } catch (ParserException e) {
        logger.log(Level.INFO, "Error opening page for SW URL request:\r\n" + url + "\r\n:" + e);
    }


  }



  public boolean isNewer(String currentVersion) {

    int webMajor = 0;
    int webMinor= 0;
    int webRelease = 0;
    int currentMajor = 0;
    int currentMinor= 0;
    int currentRelease = 0;
    boolean newer = false;

    // A version with fewer than three dot-separated parts is treated as 0.0.0, and parts past the
    // third are ignored.
    String[] sCurrent = currentVersion.split("\\.");
    if (sCurrent.length >= 3)
    {
      currentMajor = Integer.parseInt(sCurrent[0]);
      currentMinor = Integer.parseInt(sCurrent[1]);
      currentRelease = Integer.parseInt(sCurrent[2]);
    }

    String[] sWeb = swVersion.split("\\.");
    if (sWeb.length >= 3)
    {
      try {
        webMajor = Integer.parseInt(sWeb[0]);
        webMinor = Integer.parseInt(sWeb[1]);
        webRelease = Integer.parseInt(sWeb[2]);
      } catch (NumberFormatException e) {
        return false; // an unreadable page version is never newer
      }
    }

    // lower parts only count when the higher parts are equal
    if (webMajor != currentMajor)
      newer = webMajor > currentMajor;
    else if (webMinor != currentMinor)
      newer = webMinor > currentMinor;
    else if (webRelease > currentRelease)
      newer = true;

    // Example: current "1.2.3" against page "1.3.0" has equal majors and minor 3 > 2, so this
    // returns true; against "1.2.3" it returns false.
    return (newer);
  }

  /**
   * Returns the page's download address, or the default site address when the page gave none.
   */
  public String getUpdateURL () { return swURL;}

}
