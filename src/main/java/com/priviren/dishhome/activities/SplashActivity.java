/*
 * Refreshes the local database and saved preferences from seven server JSON feeds at launch, then
 * opens DashboardActivity. onCreate starts all seven requests at once through sync. Each callback
 * parses its array with the matching save method and counts down pending, so the dashboard starts
 * only after every feed has finished, whether it succeeded or failed. The text and number helpers
 * turn missing or null fields into "" and 0, so sparse records still produce rows. Most save
 * methods wipe their table before inserting, so each successful run replaces the previous copy.
 */
package com.priviren.dishhome.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.ChannelGroupDao;
import app.database.dao.FaqCategoryDao;
import app.database.dao.FaqDao;
import app.database.dao.HardwareDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.OfferDao;
import app.database.dao.PackageCategoryDao;
import app.database.dao.PackageDao;
import app.database.dao.PageDao;
import app.database.dao.RechargeBonusDao;
import app.database.dao.SliderDao;
import app.model.AppPage;
import app.model.Bonus;
import app.model.Category;
import app.model.ContactInfo;
import app.model.CustomerService;
import app.model.Faq;
import app.model.FaqCategory;
import app.model.Hardware;
import app.model.InstallationCharge;
import app.model.Offer;
import app.model.PackageGroup;
import app.model.Slider;
import app.model.TvPackage;
import app.prefs.ApiEndpoints;
import app.prefs.AppLog;
import app.prefs.SessionPrefs;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Parses one feed's JSON array and writes it to storage; any exception it throws is caught and
     * logged by sync.
     */
    private interface Store {
        void save(JsonArray items);
    }

    /**
     * The count of feeds still outstanding. It must equal the number of sync calls in onCreate, or
     * the dashboard opens too early or never.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request starts, so every callback counts down from the full count of 7.
        pending = 7;
        sync(ApiEndpoints.PACKAGE_CATEGORIES, this::saveCategories);
        sync(ApiEndpoints.OFFERS_URL, this::saveOffers);
        sync(ApiEndpoints.SLIDERS_URL, this::saveSliders);
        sync(ApiEndpoints.PAGES_URL, this::savePages);
        sync(ApiEndpoints.FAQS_URL, this::saveFaqs);
        sync(ApiEndpoints.HARDWARE_URL, this::saveHardware);
        sync(ApiEndpoints.CONTACT_US_URL, this::saveContact);
    }

    private void sync(final String url, final Store store) {
        Ion.with(this).load(url).asJsonArray().setCallback(new FutureCallback<JsonArray>() {
            @Override
            public void onCompleted(Exception e, JsonArray result) {
                try {
                    if (e != null) {
                        // Rethrowing a network failure sends it through the same catch as a parse
                        // or storage failure. Either way it is only logged, and the countdown
                        // below still runs.
                        throw e;
                    }
                    store.save(result);
                } catch (Exception ex) {
                    AppLog.log(TAG, "sync of " + url + " failed: " + ex);
                }
                // This reaches zero exactly once. For example, with six feeds done pending is 1,
                // and the last callback drops it to 0 and opens the dashboard. finish removes the
                // splash, so back from the dashboard does not return here.
                if (--pending == 0) {
                    Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                    intent.putExtra("EXTRA_NEWS_EVENT", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private static String text(JsonObject o, String key) {
        // Non-string primitives come back in string form, so 5 becomes "5". An object or array
        // value throws, which fails the whole feed.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int number(JsonObject o, String key) {
        // A numeric string such as "12" is parsed to 12, and a decimal such as 12.7 is truncated
        // to 12. Non-numeric text throws, which fails the whole feed.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    // as StepOneFragment stores them: categories, their packages with channel groups, bonuses and installation charges
    private void saveCategories(JsonArray categories) {
        // Every category is removed first. Packages are then replaced one category at a time, and
        // savePackage writes each package's child bonus, group and charge rows.
        PackageCategoryDao categoryDao = new PackageCategoryDao(this);
        PackageDao packageDao = new PackageDao(this);
        categoryDao.clear();
        for (JsonElement c : categories) {
            JsonObject o = c.getAsJsonObject();
            Category category = new Category(number(o, "id"), text(o, "title"), text(o, "description"),
                    text(o, "image"), text(o, "slug"));
            categoryDao.insert(category);
            packageDao.deleteByCategory(category.getId());
            // If a category has no packages array, getAsJsonArray returns null and this loop
            // throws, abandoning the remaining categories for this run.
            for (JsonElement p : o.getAsJsonArray("packages")) {
                packageDao.insert(savePackage(p.getAsJsonObject(), category));
            }
        }
    }

    private TvPackage savePackage(JsonObject p, Category category) {
        int id = number(p, "id");
        // The package's own category_id wins when it is present; otherwise the enclosing
        // category's id is used.
        int categoryId = p.has("category_id") ? number(p, "category_id") : category.getId();
        List<Bonus> bonuses = new ArrayList<>();
        // Child rows are replaced only when the feed includes that array. A package without
        // bonuses keeps its stored bonus rows and returns an empty list.
        if (p.has("bonuses")) {
            RechargeBonusDao bonusDao = new RechargeBonusDao(this);
            bonusDao.deleteByPackage(id);
            for (JsonElement b : p.getAsJsonArray("bonuses")) {
                JsonObject bo = b.getAsJsonObject();
                Bonus bonus = new Bonus(number(bo, "recharge_value"), number(bo, "bonus"),
                        bo.get("with_recharge").getAsFloat(), id);
                bonusDao.insertBonus(bonus);
                bonuses.add(bonus);
            }
        }
        if (p.has("groups")) {
            ChannelGroupDao groupDao = new ChannelGroupDao(this);
            // Groups are deleted by both category and package id, so only the groups for this pair
            // are replaced.
            groupDao.deleteGroups(categoryId, id);
            for (JsonElement g : p.getAsJsonArray("groups")) {
                JsonObject go = g.getAsJsonObject();
                groupDao.insertGroup(new PackageGroup(number(go, "id"), text(go, "title"), categoryId, id));
            }
        }
        List<InstallationCharge> charges = new ArrayList<>();
        if (p.has("installation_charge")) {
            InstallationChargeDao chargeDao = new InstallationChargeDao(this);
            chargeDao.deleteByPackage(id);
            int packageId = id;
            for (JsonElement i : p.getAsJsonArray("installation_charge")) {
                JsonObject io = i.getAsJsonObject();
                // packageId starts at the package's own id and is overwritten by any entry that
                // carries package_id. Later entries without that key keep the last value read.
                if (io.has("package_id")) {
                    packageId = number(io, "package_id");
                }
                InstallationCharge charge = new InstallationCharge(number(io, "id"), number(io, "installation_cost"),
                        number(io, "hardware_cost"), number(io, "quantity"), packageId);
                chargeDao.insertCharge(charge);
                charges.add(charge);
            }
        }
        // The fractional daily price is read directly and defaults to 0 only when the key is
        // absent.
        float pricePerDay = p.has("price_per_day") ? p.get("price_per_day").getAsFloat() : 0f;
        // The returned package carries the bonus and charge lists built above, and the caller
        // inserts it.
        return new TvPackage(id, text(p, "title"), number(p, "price"), number(p, "extra_charge"), pricePerDay,
                number(p, "display_price_in"), text(p, "description"), text(p, "image"), categoryId,
                category.getTitle(), number(p, "hd_count"), number(p, "sd_count"), number(p, "discount"),
                text(p, "slug"), charges, bonuses);
    }

    private AppPage page(JsonObject o) {
        // Child pages are kept as the raw JSON text of the childs array, or "" when the key is
        // absent.
        String childs = o.has("childs") ? o.getAsJsonArray("childs").toString() : "";
        return new AppPage(number(o, "id"), text(o, "title"), text(o, "image"), text(o, "description"), childs);
    }

    private void saveOffers(JsonArray offers) {
        OfferDao dao = new OfferDao(this);
        dao.clearAll();
        for (JsonElement e : offers) {
            JsonObject o = e.getAsJsonObject();
            // A nested page object is stored with the offer; a missing or JSON-null page gives
            // null.
            AppPage page = o.has("page") && !o.get("page").isJsonNull() ? page(o.getAsJsonObject("page")) : null;
            dao.insertOffer(new Offer(number(o, "id"), text(o, "title"), text(o, "description"), text(o, "image"),
                    number(o, "package_id"), number(o, "page_id"), text(o, "linkto"), text(o, "slug"), page));
        }
    }

    private void saveSliders(JsonArray sliders) {
        SliderDao dao = new SliderDao(this);
        dao.clearAll();
        for (JsonElement e : sliders) {
            JsonObject o = e.getAsJsonObject();
            dao.insertSlider(new Slider(number(o, "id"), text(o, "image"), text(o, "caption"), number(o, "package_id"),
                    number(o, "page_id"), number(o, "category_id"), text(o, "link_external")));
        }
    }

    private void savePages(JsonArray pages) {
        PageDao dao = new PageDao(this);
        dao.clearAll();
        for (JsonElement e : pages) {
            // Pages are built by the same page helper as offer pages, and this table is the store
            // that NavDrawerContentActivity reads page 30 from.
            dao.insertPage(page(e.getAsJsonObject()));
        }
    }

    private void saveFaqs(JsonArray categories) {
        FaqCategoryDao categoryDao = new FaqCategoryDao(this);
        FaqDao faqDao = new FaqDao(this);
        categoryDao.clearAll();
        faqDao.clearAll();
        for (JsonElement e : categories) {
            JsonObject o = e.getAsJsonObject();
            // Category rows are written with a null fourth argument, and each FAQ is linked to its
            // category through the id passed to Faq below.
            categoryDao.insertCategory(new FaqCategory(number(o, "id"), text(o, "title"), text(o, "image"), null));
            for (JsonElement f : o.getAsJsonArray("faqs")) {
                JsonObject fo = f.getAsJsonObject();
                // Here number(o, "id") is the parent category's id, while fo supplies the FAQ's
                // own id.
                faqDao.insertFaq(new Faq(number(fo, "id"), number(o, "id"), text(fo, "question"), text(fo, "answer")));
            }
        }
    }

    private void saveHardware(JsonArray hardware) {
        HardwareDao dao = new HardwareDao(this);
        dao.clearAll();
        for (JsonElement e : hardware) {
            JsonObject o = e.getAsJsonObject();
            dao.insertHardware(new Hardware(number(o, "id"), number(o, "package_id"), text(o, "title"), number(o, "price")));
        }
    }

    // as ContactUsFragment stores them: type 1 the head office, type 2 the customer service
    private void saveContact(JsonArray contacts) {
        // Nothing is cleared first. Entries whose type is neither 1 nor 2 are skipped, including
        // those with no type, which reads as 0.
        for (JsonElement e : contacts) {
            JsonObject o = e.getAsJsonObject();
            if (number(o, "type") == 1) {
                SessionPrefs.saveContactInfo(this, new ContactInfo(text(o, "title"), text(o, "location"),
                        number(o, "po_box_no"), text(o, "toll_free_help"), text(o, "inquiry_help"), text(o, "fax"),
                        text(o, "email"), text(o, "zone"), text(o, "district"), text(o, "latitude"), text(o, "longitude")));
            } else if (number(o, "type") == 2) {
                SessionPrefs.saveCustomerService(this, new CustomerService(text(o, "title"), text(o, "phone1"),
                        text(o, "phone2"), text(o, "phone1")));
            }
        }
    }
}
