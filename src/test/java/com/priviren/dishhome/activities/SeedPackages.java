package com.priviren.dishhome.activities;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.database.dao.ChannelGroupDao;
import app.database.dao.InstallationChargeDao;
import app.database.dao.PackageDao;
import app.database.dao.RechargeBonusDao;
import app.model.Bonus;
import app.model.InstallationCharge;
import app.model.PackageGroup;
import app.model.TvPackage;
import stubserver.StubServer;

/** A package of the stand-in's data as the app holds it: the extra its callers pass, and the catalogue tables the app's sync fills. */
final class SeedPackages {

    private SeedPackages() {
    }

    static TvPackage tvPackage(StubServer server, int id) {
        JsonObject p = server.state().byId("packages", id);
        List<InstallationCharge> charges = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("installation_charge")) {
            JsonObject c = e.getAsJsonObject();
            charges.add(new InstallationCharge(c.get("id").getAsInt(), c.get("installation_cost").getAsInt(),
                    c.get("hardware_cost").getAsInt(), c.get("quantity").getAsInt(), id));
        }
        List<Bonus> bonuses = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("bonuses")) {
            JsonObject b = e.getAsJsonObject();
            bonuses.add(new Bonus(b.get("recharge_value").getAsInt(), b.get("bonus").getAsInt(), b.get("with_recharge").getAsFloat(), id));
        }
        int extraCharge = p.get("extra_charge").isJsonNull() ? 0 : p.get("extra_charge").getAsInt();
        return new TvPackage(id, p.get("title").getAsString(), p.get("price").getAsInt(), extraCharge,
                p.get("price_per_day").getAsFloat(), p.get("display_price_in").getAsInt(), p.get("description").getAsString(),
                p.get("image").getAsString(), p.get("category_id").getAsInt(), "", p.get("hd_count").getAsInt(),
                p.get("sd_count").getAsInt(), p.get("discount").getAsInt(), p.get("slug").getAsString(), charges, bonuses);
    }

    static TvPackage store(Context context, StubServer server, int id) {
        TvPackage pkg = tvPackage(server, id);
        new PackageDao(context).insert(pkg);
        for (InstallationCharge charge : pkg.getCharges()) {
            new InstallationChargeDao(context).insertCharge(charge);
        }
        for (Bonus bonus : pkg.getBonuses()) {
            new RechargeBonusDao(context).insertBonus(bonus);
        }
        for (JsonElement e : server.state().byId("packages", id).getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            new ChannelGroupDao(context).insertGroup(new PackageGroup(g.get("id").getAsInt(), g.get("title").getAsString(), pkg.getCategoryId(), id));
        }
        return pkg;
    }
}
