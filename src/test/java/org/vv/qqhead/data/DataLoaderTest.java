/*
 * Checks DataLoader against the index it ships with: two categories with ids 1 and 2, the first
 * with two sub-categories, and the image paths each sub-category lists. loadAll must return the
 * same data as one tree of category, sub-category and paths.
 */
package org.vv.qqhead.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.vv.vo.Catelog;
import org.vv.vo.SubCatelog;

public class DataLoaderTest {

    @Test
    public void readsTheShippedIndex() {
        DataLoader loader = new DataLoader();
        List<Catelog> catelogs = loader.loadCatelog();
        assertEquals(2, catelogs.size());
        assertEquals("1", catelogs.get(0).getId());
        assertEquals("2", catelogs.get(1).getId());

        List<SubCatelog> subs = loader.loadSubCatelog(catelogs.get(0));
        assertEquals(2, subs.size());
        assertEquals("阳光", subs.get(0).getName());
        // An empty name is kept as an empty string, and loadUrls still finds that sub-category's
        // paths under category id 1.
        assertEquals("", subs.get(1).getName());

        SubCatelog sun = loader.loadUrls("1", subs.get(0));
        assertEquals(Arrays.asList("boy/sun/1.jpg", "boy/sun/2.jpg"), sun.getList());
        assertEquals(Arrays.asList("boy/more/1.jpg"), loader.loadUrls("1", subs.get(1)).getList());

        List<Catelog> tree = loader.loadAll();
        assertEquals(2, tree.size());
        assertEquals(Arrays.asList("boy/more/1.jpg"), tree.get(0).getList().get(1).getList());
        assertEquals(Arrays.asList("girl/cute/1.jpg"), tree.get(1).getList().get(0).getList());
    }
}
