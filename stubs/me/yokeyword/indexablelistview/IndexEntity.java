// Stand-in for the indexed list view library: an entry, indexed by its name.
package me.yokeyword.indexablelistview;

public abstract class IndexEntity {

    public abstract String getName();

    public abstract void setName(String name);
}
