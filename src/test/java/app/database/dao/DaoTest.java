package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.model.AppPage;
import app.model.Bonus;
import app.model.Category;
import app.model.Channel;
import app.model.Faq;
import app.model.FaqCategory;
import app.model.InstallationCharge;
import app.model.Offer;
import app.model.PackageGroup;
import app.model.Slider;
import app.model.TvPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private TvPackage tvPackage(int id, int categoryId) {
        return new TvPackage(id, "Silver " + id, 700, 50, 23.5f, 1, "desc", "img.png", categoryId, "Standard",
                12, 90, 10, "silver", Collections.emptyList(), Collections.emptyList());
    }

    @Test
    public void packageKeepsItsBonusesChargesAndGroups() {
        new RechargeBonusDao(context).insertBonus(new Bonus(1000, 100, 33.3f, 7));
        new InstallationChargeDao(context).insertCharge(new InstallationCharge(3, 500, 4500, 1, 7));
        new ChannelGroupDao(context).insertGroup(new PackageGroup(9, "News", 2, 7));
        PackageDao packageDao = new PackageDao(context);
        packageDao.insert(tvPackage(7, 2));
        packageDao.insert(tvPackage(8, 3));

        List<TvPackage> standard = packageDao.findByCategory(2);
        assertEquals(1, standard.size());
        TvPackage loaded = standard.get(0);
        assertEquals("Silver 7", loaded.getTitle());
        assertEquals(700, loaded.getPackagePrice());
        assertEquals(23.5f, loaded.getPackagePricePerDay(), 0.001f);
        assertEquals(12, loaded.getChannelsHdCount());
        assertEquals(90, loaded.getChannelsSdCount());
        assertEquals(100, loaded.getBonuses().get(0).getRechargeBonus());
        assertEquals(4500, loaded.getInstallationCharges().get(0).getHardwareCost());
        assertEquals("News", new ChannelGroupDao(context).findGroups(2, 7).get(0).getTitle());
        assertEquals("Silver 8", packageDao.findById(8).getTitle());

        packageDao.deleteByCategory(2);
        new RechargeBonusDao(context).deleteByPackage(7);
        assertTrue(packageDao.findByCategory(2).isEmpty());
        assertTrue(new RechargeBonusDao(context).getBonusesByPackage(7).isEmpty());
        assertNull(packageDao.findById(7));

        UpgradePackageDao upgradeDao = new UpgradePackageDao(context);
        upgradeDao.insert(tvPackage(11, 2));
        assertEquals("Silver 11", upgradeDao.findAll().get(0).getTitle());
        upgradeDao.clear();
        assertTrue(upgradeDao.findAll().isEmpty());
    }

    @Test
    public void catalogueTablesRoundTrip() {
        PackageCategoryDao categoryDao = new PackageCategoryDao(context);
        categoryDao.insert(new Category(2, "Standard", "SD packages", "sd.png", "standard-package"));
        assertEquals("standard-package", categoryDao.findAll().get(0).getSlug());

        new SliderDao(context).insertSlider(new Slider(1, "slide.png", "Watch more", 7, 0, 2, "http://x"));
        Slider slider = new SliderDao(context).getAllSliders().get(0);
        assertEquals("Watch more", slider.getCaption());
        assertEquals(2, slider.getCategoryId());

        new PageDao(context).insertPage(new AppPage(30, "Why DishHome", "p.png", "<p>Best</p>", "[]"));
        assertEquals("Why DishHome", new PageDao(context).getPage(30).getTitle());
        assertEquals(1, new PageDao(context).getAllPages().size());

        AppPage page = new AppPage(4, "Dashain", "d.png", "Dashain offer", "[]");
        new OfferDao(context).insertOffer(new Offer(5, "Dashain", "50% off", "o.png", 7, 4, "pages", "dashain", page));
        Offer offer = new OfferDao(context).getAllOffers().get(0);
        assertEquals("pages", offer.getLinkTo());
        assertEquals("Dashain offer", offer.getPage().getDescription());
    }

    @Test
    public void faqsAreGroupedByCategory() {
        new FaqCategoryDao(context).insertCategory(new FaqCategory(1, "Recharge", "r.png", null));
        new FaqDao(context).insertFaq(new Faq(10, 1, "How to recharge?", "Use a voucher."));
        new FaqDao(context).insertFaq(new Faq(11, 2, "Other?", "Other."));

        List<FaqCategory> categories = new FaqCategoryDao(context).getAllCategories();
        assertEquals(1, categories.size());
        assertEquals(1, categories.get(0).getFaqs().size());
        assertEquals("Use a voucher.", categories.get(0).getFaqs().get(0).getAnswer());
    }

    @Test
    public void channelsAreKeptPerPackage() {
        TvChannelDao dao = new TvChannelDao(context);
        dao.insertChannel(new Channel(1, "Kantipur HD", "k.png", "hd", 7));
        dao.insertChannel(new Channel(2, "NTV", "n.png", "sd", 8));
        List<Channel> channels = dao.getChannelsByPackage(7);
        assertEquals(1, channels.size());
        assertEquals("hd", channels.get(0).getType());
        dao.deleteByPackage(7);
        assertTrue(dao.getChannelsByPackage(7).isEmpty());
    }
}
