/*
 * Holds a fixed table of 76 classic emojis and maps text codes to drawables. initEmojis fills the
 * list in order, so entry i has number i+1, code "[em_<i+1>]" and resource f001 to f076.
 * getInstance hands out one shared manager, built on the first call. getResIdByName scans that
 * table for an exact code. getMipmapId ignores the table: it derives a resource name from the
 * code's digits and looks it up in the app's resources at runtime.
 */
package com.caltetor.stock.function.emoji.manager;

import android.content.Context;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.ClassicEmojiBean;

import java.util.ArrayList;
import java.util.List;

public class ClassicEmojiManager {

    /**
     * Set on the first getInstance call and reused after that. The public constructor can still
     * create separate managers, each with its own list.
     */
    private static ClassicEmojiManager instance;

    /**
     * Filled by initEmojis in the constructor and returned directly by getEmojis, so callers get
     * this same list object rather than a copy.
     */
    private List<ClassicEmojiBean> emojiList;

    /**
     * Builds the whole table eagerly, so every new manager allocates all 76 entries.
     */
    public ClassicEmojiManager() {
        initEmojis();
    }

    /**
     * Each entry pairs a mipmap resource id, a 1-based number and the bracketed code used in text.
     * The number always matches the code's digits and the resource name's three-digit suffix.
     */
    private void initEmojis() {
        // A fresh list on each call, so running initEmojis again replaces the table rather than
        // appending duplicates.
        emojiList = new ArrayList<>();
        ClassicEmojiBean em1 = new ClassicEmojiBean(R.mipmap.f001, 1, "[em_1]");
        emojiList.add(em1);
        ClassicEmojiBean em2 = new ClassicEmojiBean(R.mipmap.f002, 2, "[em_2]");
        emojiList.add(em2);
        ClassicEmojiBean em3 = new ClassicEmojiBean(R.mipmap.f003, 3, "[em_3]");
        emojiList.add(em3);
        ClassicEmojiBean em4 = new ClassicEmojiBean(R.mipmap.f004, 4, "[em_4]");
        emojiList.add(em4);
        ClassicEmojiBean em5 = new ClassicEmojiBean(R.mipmap.f005, 5, "[em_5]");
        emojiList.add(em5);
        ClassicEmojiBean em6 = new ClassicEmojiBean(R.mipmap.f006, 6, "[em_6]");
        emojiList.add(em6);
        ClassicEmojiBean em7 = new ClassicEmojiBean(R.mipmap.f007, 7, "[em_7]");
        emojiList.add(em7);
        ClassicEmojiBean em8 = new ClassicEmojiBean(R.mipmap.f008, 8, "[em_8]");
        emojiList.add(em8);
        ClassicEmojiBean em9 = new ClassicEmojiBean(R.mipmap.f009, 9, "[em_9]");
        emojiList.add(em9);
        ClassicEmojiBean em10 = new ClassicEmojiBean(R.mipmap.f010, 10, "[em_10]");
        emojiList.add(em10);
        ClassicEmojiBean em11 = new ClassicEmojiBean(R.mipmap.f011, 11, "[em_11]");
        emojiList.add(em11);
        ClassicEmojiBean em12 = new ClassicEmojiBean(R.mipmap.f012, 12, "[em_12]");
        emojiList.add(em12);
        ClassicEmojiBean em13 = new ClassicEmojiBean(R.mipmap.f013, 13, "[em_13]");
        emojiList.add(em13);
        ClassicEmojiBean em14 = new ClassicEmojiBean(R.mipmap.f014, 14, "[em_14]");
        emojiList.add(em14);
        ClassicEmojiBean em15 = new ClassicEmojiBean(R.mipmap.f015, 15, "[em_15]");
        emojiList.add(em15);
        ClassicEmojiBean em16 = new ClassicEmojiBean(R.mipmap.f016, 16, "[em_16]");
        emojiList.add(em16);
        ClassicEmojiBean em17 = new ClassicEmojiBean(R.mipmap.f017, 17, "[em_17]");
        emojiList.add(em17);
        ClassicEmojiBean em18 = new ClassicEmojiBean(R.mipmap.f018, 18, "[em_18]");
        emojiList.add(em18);
        ClassicEmojiBean em19 = new ClassicEmojiBean(R.mipmap.f019, 19, "[em_19]");
        emojiList.add(em19);
        ClassicEmojiBean em20 = new ClassicEmojiBean(R.mipmap.f020, 20, "[em_20]");
        emojiList.add(em20);
        ClassicEmojiBean em21 = new ClassicEmojiBean(R.mipmap.f021, 21, "[em_21]");
        emojiList.add(em21);
        ClassicEmojiBean em22 = new ClassicEmojiBean(R.mipmap.f022, 22, "[em_22]");
        emojiList.add(em22);
        ClassicEmojiBean em23 = new ClassicEmojiBean(R.mipmap.f023, 23, "[em_23]");
        emojiList.add(em23);
        ClassicEmojiBean em24 = new ClassicEmojiBean(R.mipmap.f024, 24, "[em_24]");
        emojiList.add(em24);
        ClassicEmojiBean em25 = new ClassicEmojiBean(R.mipmap.f025, 25, "[em_25]");
        emojiList.add(em25);
        ClassicEmojiBean em26 = new ClassicEmojiBean(R.mipmap.f026, 26, "[em_26]");
        emojiList.add(em26);
        ClassicEmojiBean em27 = new ClassicEmojiBean(R.mipmap.f027, 27, "[em_27]");
        emojiList.add(em27);
        ClassicEmojiBean em28 = new ClassicEmojiBean(R.mipmap.f028, 28, "[em_28]");
        emojiList.add(em28);
        ClassicEmojiBean em29 = new ClassicEmojiBean(R.mipmap.f029, 29, "[em_29]");
        emojiList.add(em29);
        ClassicEmojiBean em30 = new ClassicEmojiBean(R.mipmap.f030, 30, "[em_30]");
        emojiList.add(em30);
        ClassicEmojiBean em31 = new ClassicEmojiBean(R.mipmap.f031, 31, "[em_31]");
        emojiList.add(em31);
        ClassicEmojiBean em32 = new ClassicEmojiBean(R.mipmap.f032, 32, "[em_32]");
        emojiList.add(em32);
        ClassicEmojiBean em33 = new ClassicEmojiBean(R.mipmap.f033, 33, "[em_33]");
        emojiList.add(em33);
        ClassicEmojiBean em34 = new ClassicEmojiBean(R.mipmap.f034, 34, "[em_34]");
        emojiList.add(em34);
        ClassicEmojiBean em35 = new ClassicEmojiBean(R.mipmap.f035, 35, "[em_35]");
        emojiList.add(em35);
        ClassicEmojiBean em36 = new ClassicEmojiBean(R.mipmap.f036, 36, "[em_36]");
        emojiList.add(em36);
        ClassicEmojiBean em37 = new ClassicEmojiBean(R.mipmap.f037, 37, "[em_37]");
        emojiList.add(em37);
        ClassicEmojiBean em38 = new ClassicEmojiBean(R.mipmap.f038, 38, "[em_38]");
        emojiList.add(em38);
        ClassicEmojiBean em39 = new ClassicEmojiBean(R.mipmap.f039, 39, "[em_39]");
        emojiList.add(em39);
        ClassicEmojiBean em40 = new ClassicEmojiBean(R.mipmap.f040, 40, "[em_40]");
        emojiList.add(em40);

        // The same pattern continues. An entry's index is its number minus one, so [em_41] sits at
        // index 40.
        ClassicEmojiBean em41 = new ClassicEmojiBean(R.mipmap.f041, 41, "[em_41]");
        emojiList.add(em41);
        ClassicEmojiBean em42 = new ClassicEmojiBean(R.mipmap.f042, 42, "[em_42]");
        emojiList.add(em42);
        ClassicEmojiBean em43 = new ClassicEmojiBean(R.mipmap.f043, 43, "[em_43]");
        emojiList.add(em43);
        ClassicEmojiBean em44 = new ClassicEmojiBean(R.mipmap.f044, 44, "[em_44]");
        emojiList.add(em44);
        ClassicEmojiBean em45 = new ClassicEmojiBean(R.mipmap.f045, 45, "[em_45]");
        emojiList.add(em45);
        ClassicEmojiBean em46 = new ClassicEmojiBean(R.mipmap.f046, 46, "[em_46]");
        emojiList.add(em46);
        ClassicEmojiBean em47 = new ClassicEmojiBean(R.mipmap.f047, 47, "[em_47]");
        emojiList.add(em47);
        ClassicEmojiBean em48 = new ClassicEmojiBean(R.mipmap.f048, 48, "[em_48]");
        emojiList.add(em48);
        ClassicEmojiBean em49 = new ClassicEmojiBean(R.mipmap.f049, 49, "[em_49]");
        emojiList.add(em49);
        ClassicEmojiBean em50 = new ClassicEmojiBean(R.mipmap.f050, 50, "[em_50]");
        emojiList.add(em50);
        ClassicEmojiBean em51 = new ClassicEmojiBean(R.mipmap.f051, 51, "[em_51]");
        emojiList.add(em51);
        ClassicEmojiBean em52 = new ClassicEmojiBean(R.mipmap.f052, 52, "[em_52]");
        emojiList.add(em52);
        ClassicEmojiBean em53 = new ClassicEmojiBean(R.mipmap.f053, 53, "[em_53]");
        emojiList.add(em53);
        ClassicEmojiBean em54 = new ClassicEmojiBean(R.mipmap.f054, 54, "[em_54]");
        emojiList.add(em54);
        ClassicEmojiBean em55 = new ClassicEmojiBean(R.mipmap.f055, 55, "[em_55]");
        emojiList.add(em55);
        ClassicEmojiBean em56 = new ClassicEmojiBean(R.mipmap.f056, 56, "[em_56]");
        emojiList.add(em56);
        ClassicEmojiBean em57 = new ClassicEmojiBean(R.mipmap.f057, 57, "[em_57]");
        emojiList.add(em57);
        ClassicEmojiBean em58 = new ClassicEmojiBean(R.mipmap.f058, 58, "[em_58]");
        emojiList.add(em58);
        ClassicEmojiBean em59 = new ClassicEmojiBean(R.mipmap.f059, 59, "[em_59]");
        emojiList.add(em59);
        ClassicEmojiBean em60 = new ClassicEmojiBean(R.mipmap.f060, 60, "[em_60]");
        emojiList.add(em60);

        // Last block, [em_61] to [em_76]. [em_76] sits at index 75 as the final entry.
        ClassicEmojiBean em61 = new ClassicEmojiBean(R.mipmap.f061, 61, "[em_61]");
        emojiList.add(em61);
        ClassicEmojiBean em62 = new ClassicEmojiBean(R.mipmap.f062, 62, "[em_62]");
        emojiList.add(em62);
        ClassicEmojiBean em63 = new ClassicEmojiBean(R.mipmap.f063, 63, "[em_63]");
        emojiList.add(em63);
        ClassicEmojiBean em64 = new ClassicEmojiBean(R.mipmap.f064, 64, "[em_64]");
        emojiList.add(em64);
        ClassicEmojiBean em65 = new ClassicEmojiBean(R.mipmap.f065, 65, "[em_65]");
        emojiList.add(em65);
        ClassicEmojiBean em66 = new ClassicEmojiBean(R.mipmap.f066, 66, "[em_66]");
        emojiList.add(em66);
        ClassicEmojiBean em67 = new ClassicEmojiBean(R.mipmap.f067, 67, "[em_67]");
        emojiList.add(em67);
        ClassicEmojiBean em68 = new ClassicEmojiBean(R.mipmap.f068, 68, "[em_68]");
        emojiList.add(em68);
        ClassicEmojiBean em69 = new ClassicEmojiBean(R.mipmap.f069, 69, "[em_69]");
        emojiList.add(em69);
        ClassicEmojiBean em70 = new ClassicEmojiBean(R.mipmap.f070, 70, "[em_70]");
        emojiList.add(em70);
        ClassicEmojiBean em71 = new ClassicEmojiBean(R.mipmap.f071, 71, "[em_71]");
        emojiList.add(em71);
        ClassicEmojiBean em72 = new ClassicEmojiBean(R.mipmap.f072, 72, "[em_72]");
        emojiList.add(em72);
        ClassicEmojiBean em73 = new ClassicEmojiBean(R.mipmap.f073, 73, "[em_73]");
        emojiList.add(em73);
        ClassicEmojiBean em74 = new ClassicEmojiBean(R.mipmap.f074, 74, "[em_74]");
        emojiList.add(em74);
        ClassicEmojiBean em75 = new ClassicEmojiBean(R.mipmap.f075, 75, "[em_75]");
        emojiList.add(em75);
        ClassicEmojiBean em76 = new ClassicEmojiBean(R.mipmap.f076, 76, "[em_76]");
        emojiList.add(em76);
    }

    /**
     * Check-then-create with no synchronisation. The first caller builds the manager and its
     * table, and later callers get that same instance.
     */
    public static ClassicEmojiManager getInstance() {
        if (instance == null) {
            instance = new ClassicEmojiManager();
        }
        return instance;
    }

    /**
     * Returns the live list in insertion order, numbers 1 to 76.
     */
    public List<ClassicEmojiBean> getEmojis() {
        return emojiList;
    }

    /**
     * 根据名称获取相应资源id
     */
    public int getResIdByName(String name) {
        // Linear scan over all 76 entries in which the first exact, case-sensitive match wins. For
        // "[em_3]" it stops at index 2 and returns R.mipmap.f003.
        for (int i = 0; i < emojiList.size(); i++) {
            // equals is called on the stored code rather than on the argument. A null name
            // therefore fails every comparison and falls through to -1.
            if (emojiList.get(i).getName().equals(name)) {
                return emojiList.get(i).getResId();
            }
        }
        // -1 marks an unknown code; it is not a valid resource id, so callers need to check for it
        // before loading.
        return -1;
    }

    /**
     * Expects the form "[em_N]". It keeps the characters between index 4 and the closing bracket,
     * then left-pads them with zeros after the "f". For example, "[em_7]" (length 6) becomes "f00"
     * + "7" = f007, and "[em_12]" (length 7) becomes "f0" + "12" = f012. A three-digit number gets
     * the same "f0" prefix as a two-digit one.
     */
    public int getMipmapId(Context context, String name) {
        // Only a starting value: getIdentifier returns 0, not -1, when no such mipmap exists. This
        // method therefore reports a miss differently from getResIdByName.
        int resId = -1;
        // Length 6 means a one-digit number, as in "[em_7]", which needs an extra zero. Any longer
        // name is treated as having two or more digits. A null name throws here.
        int fileNumLen = name.length() > 6 ? 0 : 1;
        // substring(4, length - 1) drops the "[em_" prefix and the closing bracket. A name shorter
        // than five characters makes it throw StringIndexOutOfBoundsException.
        String mipMapName = "f0" + (fileNumLen == 1 ? "0" : "") + name.substring(4, name.length() - 1);
        // Resolves the name against the app's own package, so the result depends on the resources
        // actually packaged, not on this class's table.
        resId = context.getResources().getIdentifier(mipMapName, "mipmap", context.getApplicationInfo().packageName);
        return resId;
    }
}
