/*
 * Item model for a multi-type list adapter: getItemType returns the type passed to the
 * constructor, and each of the three constructors fills only the fields it takes. Fields a
 * constructor skips keep Java defaults, so image_icon is 0 and the unset strings are null.
 */
package javabeans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One card of the privacy description list; type picks the layout (1 icon + text, 2 title + text,
 * 3 icon + titles + note).
 */
public class privacyItem_1 implements MultiItemEntity {

    /**
     * image_icon stays 0 for items built with the (String, String, int) constructor.
     */
    private int image_icon;
    private String text_descript;
    private String text_title;
    private String text_title_main;
    private String text_title_descript_main;
    private String text_note;
    private int type;

    /**
     * type is stored as given; nothing checks that it matches the fields this constructor sets.
     */
    public privacyItem_1(int image, String descript, int type) {
        this.image_icon = image;
        this.text_descript = descript;
        this.type = type;
    }

    public privacyItem_1(String title, String descript, int type) {
        this.text_title = title;
        this.text_descript = descript;
        this.type = type;
    }

    public privacyItem_1(int image, String title, String title_main, String title_descript_main, String note, int type) {
        this.image_icon = image;
        this.text_title = title;
        this.text_title_main = title_main;
        this.text_title_descript_main = title_descript_main;
        this.text_note = note;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getImage_icon() {
        return image_icon;
    }

    public String getText_descript() {
        return text_descript;
    }

    public String getText_title() {
        return text_title;
    }

    public String getText_title_main() {
        return text_title_main;
    }

    public String getText_title_descript_main() {
        return text_title_descript_main;
    }

    public String getText_note() {
        return text_note;
    }
}
