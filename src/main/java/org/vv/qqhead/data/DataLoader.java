/*
 * Reads the classpath resource org/vv/qqhead/data/index.xml into Catelog and SubCatelog objects;
 * the file nests "c" catalog elements, "s" sub-catalog elements inside them, and "p" elements
 * whose "u" attributes become list entries. loadAll builds the whole tree in one pass, while
 * loadCatelog, loadSubCatelog and loadUrls fill it level by level: catalogs first, then one
 * catalog's sub-catalogs, then one sub-catalog's URLs. Every method parses the file anew and keeps
 * no state between calls, and the lower two add into the objects passed to them.
 */
package org.vv.qqhead.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.vv.vo.Catelog;
import org.vv.vo.SubCatelog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 负责将索引文件内容读入内存可供检索的数据结构中。
 */
public class DataLoader {
    /**
     * Builds every catalog with all its sub-catalogs and URLs; for example a "c" with two "s"
     * children, each holding three "p", yields one Catelog whose list has two SubCatelogs of three
     * URLs each.
     */
    public List<Catelog> loadAll() {
        List<Catelog> catelogList = new ArrayList<Catelog>();
        Document doc = null;
        DocumentBuilder db;
        try {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The resource is looked up through this class's class loader, so the path is taken
            // from the classpath root and has no leading slash.
            doc = db.parse(this.getClass().getClassLoader().getResourceAsStream("org/vv/qqhead/data/index.xml"));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        // getElementsByTagName searches all descendants in document order, so "c" elements nested
        // at any depth are found, not only children of the document element.
        NodeList cs = doc.getDocumentElement().getElementsByTagName("c");
        Element catelogEle;
        Catelog catelog;
        NodeList ss;
        for (int i = 0; i < cs.getLength(); i++) {
            catelogEle = (Element) cs.item(i);
            catelog = new Catelog(catelogEle.getAttribute("i"), catelogEle.getAttribute("n"), -1, true);
            // Likewise "s" and then "p" are gathered from anywhere beneath their parent element,
            // so list order follows the order in the file.
            ss = catelogEle.getElementsByTagName("s");

            SubCatelog subCatelog;
            NodeList ps;
            for (int j = 0; j < ss.getLength(); j++) {
                Element subCatelogElement = (Element) ss.item(j);
                // An element without an "n" attribute gives an empty name, as in loadSubCatelog.
                subCatelog = new SubCatelog(subCatelogElement.getAttribute("n"), subCatelogElement.getAttribute("u"));
                ps = subCatelogElement.getElementsByTagName("p");
                for (int k = 0; k < ps.getLength(); k++) {
                    Element p = (Element) ps.item(k);
                    // A "p" without a "u" attribute adds an empty string rather than being
                    // skipped.
                    subCatelog.getList().add(p.getAttribute("u"));
                }
                catelog.getList().add(subCatelog);
            }
            catelogList.add(catelog);
        }
        return catelogList;
    }

    /**
     * Returns only the catalogs, each with its id from "i" and name from "n"; their sub-catalog
     * lists are left for loadSubCatelog to fill.
     */
    public List<Catelog> loadCatelog() {
        List<Catelog> catelogList = new ArrayList<Catelog>();
        Document doc = null;
        DocumentBuilder db;
        try {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = db.parse(this.getClass().getClassLoader().getResourceAsStream("org/vv/qqhead/data/index.xml"));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        XPath xpath = XPathFactory.newInstance().newXPath();
        NodeList cs = null;
        try {
            // Unlike loadAll, this matches only "c" elements that are direct children of a document
            // element named "root".
            cs = (NodeList) xpath.evaluate("root/c", doc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        Element catelogEle;
        Catelog catelog;
        for (int i = 0; i < cs.getLength(); i++) {
            catelogEle = (Element) cs.item(i);
            catelog = new Catelog(catelogEle.getAttribute("i"), catelogEle.getAttribute("n"), -1, true);
            catelogList.add(catelog);
        }

        return catelogList;
    }

    /**
     * Appends the sub-catalogs of the catalog whose "i" equals catelog.getId() to that catalog's
     * own list and returns that same list, so calling it twice for one catalog adds each entry
     * twice.
     */
    public List<SubCatelog> loadSubCatelog(Catelog catelog) {
        Document doc = null;
        DocumentBuilder db;
        try {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = db.parse(this.getClass().getClassLoader().getResourceAsStream("org/vv/qqhead/data/index.xml"));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        XPath xpath = XPathFactory.newInstance().newXPath();
        // the id is bound as an XPath variable so quotes in it cannot alter the query
        xpath.setXPathVariableResolver(name -> catelog.getId());
        NodeList nodeList = null;
        try {
            // If several "c" elements share the id, the sub-catalogs of all of them are added, in
            // document order.
            nodeList = (NodeList) xpath.evaluate("root/c[@i=$id]/s", doc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        SubCatelog subCatelog;
        for (int j = 0; j < nodeList.getLength(); j++) {
            Element subCatelogElement = (Element) nodeList.item(j);
            if (subCatelogElement.hasAttribute("n")) {
                subCatelog = new SubCatelog(subCatelogElement.getAttribute("n"), subCatelogElement.getAttribute("u"));
                catelog.getList().add(subCatelog);
            } else {
                subCatelog = new SubCatelog("", subCatelogElement.getAttribute("u"));
                catelog.getList().add(subCatelog);
            }
        }
        return catelog.getList();
    }

    /**
     * Adds to subCatelog's list the "u" attribute of each "p" under the matching sub-catalog of
     * the catalog with id catalogId, then returns the same object; calling it again adds the URLs
     * a second time.
     */
    public SubCatelog loadUrls(String catalogId, SubCatelog subCatelog) {
        Document doc = null;
        DocumentBuilder db;
        try {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = db.parse(this.getClass().getClassLoader().getResourceAsStream("org/vv/qqhead/data/index.xml"));
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }

        XPath xpath = XPathFactory.newInstance().newXPath();
        // id and name are bound as XPath variables so quotes in them cannot alter the query
        xpath.setXPathVariableResolver(
                name -> "id".equals(name.getLocalPart()) ? catalogId : subCatelog.getName());
        NodeList ps = null;
        try {
            // "id" resolves to catalogId and every other name to the sub-catalog name. string(@n)
            // is empty when "n" is missing, so a sub-catalog with an empty name matches it.
            ps = (NodeList) xpath.evaluate("root/c[@i=$id]/s[string(@n)=$name]/p",
                    doc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        // Duplicate sub-catalog names under one catalog each match, so their "p" entries are all
        // appended in document order.
        for (int k = 0; k < ps.getLength(); k++) {
            Element p = (Element) ps.item(k);
            subCatelog.getList().add(p.getAttribute("u"));
        }
        return subCatelog;
    }
}
