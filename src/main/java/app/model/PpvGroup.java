/*
 * Named list of pay-per-view offers shown under one heading.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class PpvGroup {

    private String name;
    private ArrayList<Ppv> ppvList;

    public PpvGroup(String name, List<Ppv> ppvs) {
        this.name = name;
        // Copies the given list, so the caller's later changes to it don't show here.
        this.ppvList = new ArrayList<>(ppvs);
    }

    public String getName() { return name; }
    public ArrayList<Ppv> getPpvList() { return ppvList; }
}
