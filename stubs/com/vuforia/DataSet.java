package com.vuforia;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plain stand-in for the Vuforia AR engine (not rebuilt here): a data set, the targets that a
 * data set's XML file names (its ImageTarget elements).
 */
public class DataSet {
    private final List<Trackable> trackables = new ArrayList<Trackable>();

    /** Reads the target names from the XML file; false when it can't be read or names none. */
    public boolean load(String path) {
        // Only the path is taken; Vuforia's load also takes a storage type.
        try {
            NodeList targets = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("ImageTarget");
            for (int i = 0; i < targets.getLength(); i++) {
                trackables.add(new Trackable(((Element) targets.item(i)).getAttribute("name")));
            }
        } catch (Exception e) {
            return false;
        }
        return !trackables.isEmpty();
    }
}
