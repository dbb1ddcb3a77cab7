/*
 * Static helpers that read typed XML attribute values from DOM elements, nodes and attribute maps,
 * plus one color helper. The parsers return 0, false or an empty string instead of throwing when
 * an attribute is missing, empty or unparseable.
 */
package com.prilanor.engine;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MiscHelper {

	public static void getNewColorFromAlpha(Color maxColorAlpha,Color outColor,float newAlpha){
	   
	   // Alpha becomes newAlpha times 255, truncated and capped at maxColorAlpha.A, and R, G and B
	   // copy it, giving white in premultiplied form. For example, newAlpha 0.5 gives 127, or 100
	   // if the cap is 100.
	   outColor.A = (int)(0xff *newAlpha);
	   if(outColor.A > maxColorAlpha.A)
		   outColor.A = maxColorAlpha.A;
	   outColor.B = outColor.A;
	   outColor.G= outColor.A;
	   outColor.R= outColor.A;
   }
	
	public static  String parseStringOfNamedNodeMapItem(NamedNodeMap attribs, String name){
		try {
			
			Node vNode = attribs.getNamedItem(name); 
			if(vNode != null)
				return vNode.getNodeValue();
			}
			catch (Exception ex) {
			}
			return "";
		}
	
	public static  int parseIntegerOfNamedNodeMapItem(NamedNodeMap attribs, String name){
		try {
			Node vNode = attribs.getNamedItem(name); 
			if(vNode != null)
			{
				String value = vNode.getNodeValue();
				if(value.length() > 0)
					return Integer.parseInt(value);
				
			}
			
		}
		catch (Exception ex) {
		}
		
		return 0;
	}
		
	public static  float parseFloatOfNamedNodeMapItem(NamedNodeMap attribs, String name){
		try {
			Node vNode = attribs.getNamedItem(name); 
			if(vNode != null)
			{
				String value = vNode.getNodeValue();
				if(value.length() > 0)
					return Float.parseFloat(value);
			}
			
		}
		catch (Exception ex) {
		}
		
		return 0;
	}
	
	public static  boolean parseBooleanOfNamedNodeMapItem(NamedNodeMap attribs, String name){
		try {
			Node vNode = attribs.getNamedItem(name); 
			if(vNode != null)
			{
				String value = vNode.getNodeValue();
				// Boolean.parseBoolean gives true only for "true" in any letter case.
				if(value.length() > 0)
					return Boolean.parseBoolean(value);
			}
			
		}
		catch (Exception ex) {
		}
		
		return false;
	}
	
	public static float parseFloatOfElementAttribute(Element el,String attrib) {
		try {
			// getAttribute returns an empty string for a missing attribute, so this check covers
			// both absent and empty values.
			String value = el.getAttribute(attrib);
			if (value.length() > 0) {
				return Float.parseFloat(value);
			}
			
		} catch (Exception ex) {
		}
		return 0;
	}
	
	public static int parseIntegerOfElementAttribute(Element el,String attrib) {
		try {
			
			String value = el.getAttribute(attrib);
			if (value.length() > 0) {

				// A value such as "1.5" makes parseInt throw, which is caught, so the result is 0.
				return Integer.parseInt(value);
			}
			
		} catch (Exception ex) {
		}
		
		return 0;
	}
	
	public static int parseIntegerOfNodeAttribute(Node el,String attrib) {
		try {
			NamedNodeMap attribs = el.getAttributes();
			return parseIntegerOfNamedNodeMapItem(attribs,attrib);	
		} catch (Exception ex) {
		}
		
		return 0;
	}
	
	public static boolean parseBooleanOfElementAttribute(Element el,String attrib) {
		try {
			
			String value = el.getAttribute(attrib);
			if (value.length() > 0) {
				
				
				return Boolean.parseBoolean(value);
			}
		} catch (Exception ex) {
		}
		
		return false;
	}
	
	public static String parseStringOfNodeAttribute(Node el,String attrib) {
		try {
			NamedNodeMap attribs = el.getAttributes();
			return parseStringOfNamedNodeMapItem(attribs,attrib);	
		} catch (Exception ex) {
		}
		
		// Reached only when el itself fails, as with a null el; a node without attributes still
		// gets an empty string from the helper.
		return null;
	}
}
