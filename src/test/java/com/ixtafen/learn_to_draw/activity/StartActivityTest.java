/*
 * Checks that the first Host.start() lands on MainActivity and seeds the database. The seed holds
 * two categories, animal drawings with their lock states, and palettes of 8 and 10 colours, and
 * the "initDB" preference is turned off afterwards. A second start must add nothing, which the
 * unchanged counts prove.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.ColorPaletteDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.model.Category;
import com.ixtafen.learn_to_draw.model.Svg2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstLaunchSeedsTheDatabaseOnceAndOpensHome() throws Exception {
        assertEquals(MainActivity.class.getName(), Host.start().getComponent().getClassName());

        List<Category> categories = new CategoryDao().loadCategories();
        assertEquals(2, categories.size());
        List<Svg2> animals = new SvgDao().findByGroupId(categories.get(1).getId());
        assertEquals("fish", animals.get(0).getRes());
        // Lock state 1 is the value the video-unlock test in SvgListFragmentTest expects after
        // unlocking, so fish starts open and cat starts locked.
        assertEquals(1, animals.get(0).getLockState());
        assertEquals("cat", animals.get(1).getRes());
        assertEquals(0, animals.get(1).getLockState());
        // The first colour of palette 0 is opaque black.
        assertEquals(0xFF000000, new ColorPaletteDao().getColors(0).get(0).getColor());
        assertEquals(8, new ColorPaletteDao().getColors(0).size());
        assertEquals(10, new ColorPaletteDao().getColors(1).size());
        // The default passed is true, so reading false proves the flag was written.
        assertFalse(PrefsHelper.getBoolean(RuntimeEnvironment.getApplication(), "initDB", true));

        // Starting again keeps two categories and eight colours, so the seeding ran only once.
        Host.start();
        assertEquals(2, new CategoryDao().loadCategories().size());
        assertEquals(8, new ColorPaletteDao().getColors(0).size());
    }
}
