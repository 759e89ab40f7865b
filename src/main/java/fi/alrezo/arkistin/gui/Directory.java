package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** XHTML directory listing parser.
 */
class Directory {

	/**
	 * Collects image hrefs, matching extensions in upper or lower case, as Document objects.
	 */
	public static ArrayList parsePictureHRefs(StringBuffer htmlSource) {

		Pattern p = Pattern.compile("((HREF)|(href)) *=*\"(\\p{L}|/|_|-|[0-9])+." +
			"((GIF)|(JPG)|(JPEG)|(PNG)|(TIFF)|(gif)|(jpg)|(jpeg)|(png)|(tiff))\"");

		return match(htmlSource, p);
	}

	public static ArrayList parseDirectoryHRefs(StringBuffer htmlSource) {

		//Here we suppose that the dir names doesn't contain regexp reserved letters!
		Pattern p = Pattern.compile("((HREF)|(href)) *=*\"(\\p{L}|/|_|-|[0-9])+\"");
		return matchDir(htmlSource, p);
	}

	//Message source contains pattern of type "<A HREF="folder/picture.png">" 
	//and we are interested to get out only the quoted href value
	public static ArrayList match(StringBuffer htmlSource, Pattern p) {

		Matcher m = p.matcher(htmlSource.toString());
		ArrayList list = new ArrayList();
		String s;
		while (m.find()) {
			// Keeps the quoted part of the match without its quotes: href="a/b.png" gives a/b.png.
			Pattern p2 = Pattern.compile("\".*\"");
			Matcher m2 = p2.matcher(m.group());
			m2.find();
			s = m2.group();
			try {
				Document doc = new Document(s.substring(1, s.length() - 1));
				list.add(doc);
			} catch (URISyntaxException e) {
			}//unparseable entries are skipped
		}
		return list;
	}

	//Message source contains pattern of type "<A HREF="/folder/">" 
	//and we are interested to get out only the "/folder/" related info
	public static ArrayList matchDir(StringBuffer htmlSource, Pattern p) {

		Matcher m = p.matcher(htmlSource.toString());
		ArrayList list = new ArrayList();
		String s;
		while (m.find()) {
			Pattern p2 = Pattern.compile("\".*\"");
			Matcher m2 = p2.matcher(m.group());
			m2.find();
			s = m2.group();
			// Same quote stripping, but no Document is built, so no entry is skipped.
			list.add(s.substring(1, s.length() - 1));
		}
		return list;
	}
}
