/*
 * Mutable node with a name, a tag array and a parent link, so items can form a tree walked upward
 * through getParent; setPosition accepts a value but stores nothing.
 */
package truecaller.currentlocation.numbertracker.AppContent;

public class InfoItem {
  String[] tags;
  String name;
  InfoItem parent;

  public InfoItem getParent() {
    return parent;
  }

  public String getName() {
    return name;
  }

  public String[] getTags() {
    return tags;
  }

  public void setParent(InfoItem parent) {
    this.parent = parent;
  }

  public void setPosition(int position) {
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTags(String[] tags) {
    this.tags = tags;
  }



}
