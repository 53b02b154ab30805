/*
 * Builds a fixed, ordered lookup from bracketed text tags to mipmap image resource ids. Ninety
 * public string constants hold the tags, and a static initializer inserts each tag with its
 * resource id into one shared map through a small helper. The map is filled once, when the class
 * is first initialized, before any code can read emojiList. Iterating the map yields the tags in
 * the order name1 through name90, and a lookup by tag gives the image id to draw. All ninety tags
 * are distinct strings, so the map ends with ninety entries.
 */
package com.priravan.sbb.bean;

import com.priravan.sbb.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情列表
 */
public class EmojiDate {

    /**
     * Every tag includes its surrounding square brackets, and the brackets are part of the map
     * key. A lookup must pass the exact bracketed text: "[OK]" finds an entry, but "OK" or "[ok]"
     * does not, because String keys compare by exact, case-sensitive content.
     */
    public final static String name1 = "[微笑]";
    public final static String name2 = "[撇嘴]";
    public final static String name3 = "[色]";
    public final static String name4 = "[发呆]";
    public final static String name5 = "[得意]";
    public final static String name6 = "[流泪]";
    public final static String name7 = "[害羞]";
    public final static String name8 = "[闭嘴]";
    public final static String name9 = "[睡]";
    public final static String name10 = "[大哭]";
    public final static String name11 = "[尴尬]";
    public final static String name12 = "[发怒]";
    public final static String name13 = "[调皮]";
    public final static String name14 = "[呲牙]";
    public final static String name15 = "[惊讶]";
    public final static String name16 = "[难过]";
    public final static String name17 = "[酷]";
    public final static String name18 = "[冷汗]";
    public final static String name19 = "[抓狂]";
    public final static String name20 = "[吐]";
    public final static String name21 = "[偷笑]";
    public final static String name22 = "[可爱]";
    public final static String name23 = "[白眼]";
    public final static String name24 = "[傲慢]";
    public final static String name25 = "[饥饿]";
    public final static String name26 = "[困]";
    public final static String name27 = "[惊恐]";
    public final static String name28 = "[流汗]";
    public final static String name29 = "[憨笑]";
    public final static String name30 = "[大兵]";
    public final static String name31 = "[奋斗]";
    public final static String name32 = "[咒骂]";
    public final static String name33 = "[疑问]";
    public final static String name34 = "[嘘]";
    public final static String name35 = "[晕]";
    public final static String name36 = "[折磨]";
    public final static String name37 = "[衰]";
    public final static String name38 = "[骷髅]";
    public final static String name39 = "[敲打]";
    public final static String name40 = "[再见]";
    public final static String name41 = "[擦汗]";
    public final static String name42 = "[抠鼻]";
    public final static String name43 = "[鼓掌]";
    public final static String name44 = "[糗大了]";
    public final static String name45 = "[坏笑]";
    public final static String name46 = "[左哼哼]";
    public final static String name47 = "[右哼哼]";
    public final static String name48 = "[哈欠]";
    public final static String name49 = "[鄙视]";
    public final static String name50 = "[委屈]";
    public final static String name51 = "[快哭了]";
    public final static String name52 = "[阴险]";
    public final static String name53 = "[亲亲]";
    public final static String name54 = "[吓]";
    public final static String name55 = "[可怜]";
    public final static String name56 = "[菜刀]";
    public final static String name57 = "[西瓜]";
    public final static String name58 = "[啤酒]";
    public final static String name59 = "[篮球]";
    public final static String name60 = "[乒乓]";
    public final static String name61 = "[咖啡]";
    /**
     * Most tags are Chinese text; these last two are ASCII, but they follow the same bracketed
     * form and the same exact-match rule.
     */
    public final static String name62 = "[饭]";
    public final static String name63 = "[猪头]";
    public final static String name64 = "[玫瑰]";
    public final static String name65 = "[凋谢]";
    public final static String name66 = "[示爱]";
    public final static String name67 = "[爱心]";
    public final static String name68 = "[心碎]";
    public final static String name69 = "[蛋糕]";
    public final static String name70 = "[闪电]";
    public final static String name71 = "[炸弹]";
    public final static String name72 = "[刀]";
    public final static String name73 = "[足球]";
    public final static String name74 = "[瓢虫]";
    public final static String name75 = "[便便]";
    public final static String name76 = "[月亮]";
    public final static String name77 = "[太阳]";
    public final static String name78 = "[礼物]";
    public final static String name79 = "[拥抱]";
    public final static String name80 = "[强]";
    public final static String name81 = "[弱]";
    public final static String name82 = "[握手]";
    public final static String name83 = "[胜利]";
    public final static String name84 = "[抱拳]";
    public final static String name85 = "[勾引]";
    public final static String name86 = "[拳头]";
    public final static String name87 = "[差劲]";
    public final static String name88 = "[爱你]";
    public final static String name89 = "[NO]";
    public final static String name90 = "[OK]";

    /**
     * Maps each tag constant to the int id of its image resource. get returns null for any string
     * that is not one of the ninety tags, so assigning the result straight to an int would throw
     * NullPointerException on unboxing. Check for null or use containsKey first.
     */
    public static Map<String, Integer> emojiList;

    static {
        // A LinkedHashMap keeps keys in insertion order, so iteration follows the order of the
        // addString calls below, starting with name1 and ending with name90. A plain HashMap would
        // give an unspecified order instead. Moving or inserting a call here changes where that
        // emoji falls in any list built by iterating the map.
        emojiList = new LinkedHashMap<>();
        // Each call pairs one tag constant with an R.mipmap id from the app's generated resource
        // class, so every referenced image must exist as a mipmap resource or the build fails.
        // Adding an emoji takes three steps: a new constant, a new image resource, and a new call
        // in this block. Its place among the calls sets its position in iteration order.
        addString(emojiList, name1, R.mipmap.emotion_weixiao);
        addString(emojiList, name2, R.mipmap.emotion_biezui);
        addString(emojiList, name3, R.mipmap.emotion_se);
        addString(emojiList, name4, R.mipmap.emotion_fadai);
        addString(emojiList, name5, R.mipmap.emotion_deyi);
        addString(emojiList, name6, R.mipmap.emotion_liulei);
        addString(emojiList, name7, R.mipmap.emotion_haixiu);
        addString(emojiList, name8, R.mipmap.emotion_bizui);
        addString(emojiList, name9, R.mipmap.emotion_shui);
        addString(emojiList, name10, R.mipmap.emotion_daku);
        addString(emojiList, name11, R.mipmap.emotion_ganga);
        addString(emojiList, name12, R.mipmap.emotion_fanu);
        addString(emojiList, name13, R.mipmap.emotion_tiaopi);
        addString(emojiList, name14, R.mipmap.emotion_ciya);
        addString(emojiList, name15, R.mipmap.emotion_jingya);
        addString(emojiList, name16, R.mipmap.emotion_nanguo);
        addString(emojiList, name17, R.mipmap.emotion_ku);
        addString(emojiList, name18, R.mipmap.emotion_lenghan);
        addString(emojiList, name19, R.mipmap.emotion_zhuakuang);
        addString(emojiList, name20, R.mipmap.emotion_tu);
        addString(emojiList, name21, R.mipmap.emotion_touxiao);
        addString(emojiList, name22, R.mipmap.emotion_keai);
        addString(emojiList, name23, R.mipmap.emotion_baiyan);
        addString(emojiList, name24, R.mipmap.emotion_aoman);
        addString(emojiList, name25, R.mipmap.emotion_jie);
        addString(emojiList, name26, R.mipmap.emotion_kun);
        addString(emojiList, name27, R.mipmap.emotion_jingkong);
        addString(emojiList, name28, R.mipmap.emotion_liuhan);
        addString(emojiList, name29, R.mipmap.emotion_hanxiao);
        addString(emojiList, name30, R.mipmap.emotion_dabing);
        addString(emojiList, name31, R.mipmap.emotion_fendou);
        // The pairing between a tag and its image is fixed only by the argument order of each
        // call. Swapping two resource ids here swaps which picture each tag shows, with no error
        // at compile time or at run time.
        addString(emojiList, name32, R.mipmap.emotion_zouma);
        addString(emojiList, name33, R.mipmap.emotion_yiwen);
        addString(emojiList, name34, R.mipmap.emotion_xu);
        addString(emojiList, name35, R.mipmap.emotion_yun);
        addString(emojiList, name36, R.mipmap.emotion_fakuang);
        addString(emojiList, name37, R.mipmap.emotion_shuai);
        addString(emojiList, name38, R.mipmap.emotion_kulou);
        addString(emojiList, name39, R.mipmap.emotion_qiaoda);
        addString(emojiList, name40, R.mipmap.emotion_zaijian);
        addString(emojiList, name41, R.mipmap.emotion_cahan);
        addString(emojiList, name42, R.mipmap.emotion_koubi);
        addString(emojiList, name43, R.mipmap.emotion_guzhang);
        addString(emojiList, name44, R.mipmap.emotion_qiudale);
        addString(emojiList, name45, R.mipmap.emotion_huaixiao);
        // Tags of different lengths coexist as keys; for example, "[左哼哼]" has five characters and
        // "[睡]" has three. The map itself needs no length rule, but any code that scans text for
        // tags must try each length that occurs here.
        addString(emojiList, name46, R.mipmap.emotion_zuohengheng);
        addString(emojiList, name47, R.mipmap.emotion_youhengheng);
        addString(emojiList, name48, R.mipmap.emotion_haqian);
        addString(emojiList, name49, R.mipmap.emotion_bishi);
        addString(emojiList, name50, R.mipmap.emotion_weiqu);
        addString(emojiList, name51, R.mipmap.emotion_kuaikule);
        addString(emojiList, name52, R.mipmap.emotion_yingxian);
        addString(emojiList, name53, R.mipmap.emotion_qinqin);
        addString(emojiList, name54, R.mipmap.emotion_xia);
        addString(emojiList, name55, R.mipmap.emotion_kelian);
        addString(emojiList, name56, R.mipmap.emotion_caidao);
        addString(emojiList, name57, R.mipmap.emotion_xigua);
        addString(emojiList, name58, R.mipmap.emotion_pijiu);
        addString(emojiList, name59, R.mipmap.emotion_lanqiu);
        addString(emojiList, name60, R.mipmap.emotion_pingpang);
        addString(emojiList, name61, R.mipmap.emotion_kafei);
        addString(emojiList, name62, R.mipmap.emotion_fan);
        addString(emojiList, name63, R.mipmap.emotion_zhutou);
        addString(emojiList, name64, R.mipmap.emotion_meigui);
        addString(emojiList, name65, R.mipmap.emotion_diaoxie);
        addString(emojiList, name66, R.mipmap.emotion_shiai);
        addString(emojiList, name67, R.mipmap.emotion_aixin);
        addString(emojiList, name68, R.mipmap.emotion_xinsui);
        addString(emojiList, name69, R.mipmap.emotion_dangao);
        addString(emojiList, name70, R.mipmap.emotion_shandian);
        addString(emojiList, name71, R.mipmap.emotion_zhadan);
        addString(emojiList, name72, R.mipmap.emotion_dao);
        addString(emojiList, name73, R.mipmap.emotion_zhuqiu);
        // Calls run strictly in sequence inside the static block. If one of them threw, class
        // initialization would fail and every later use of EmojiDate would raise
        // NoClassDefFoundError.
        addString(emojiList, name74, R.mipmap.emotion_pachong);
        addString(emojiList, name75, R.mipmap.emotion_bianbian);
        addString(emojiList, name76, R.mipmap.emotion_yueliang);
        addString(emojiList, name77, R.mipmap.emotion_taiyang);
        addString(emojiList, name78, R.mipmap.emotion_liwu);
        addString(emojiList, name79, R.mipmap.emotion_baobao);
        addString(emojiList, name80, R.mipmap.emotion_qiang);
        addString(emojiList, name81, R.mipmap.emotion_ruo);
        addString(emojiList, name82, R.mipmap.emotion_woshou);
        addString(emojiList, name83, R.mipmap.emotion_shengli);
        addString(emojiList, name84, R.mipmap.emotion_baoquan);
        addString(emojiList, name85, R.mipmap.emotion_gouying);
        addString(emojiList, name86, R.mipmap.emotion_quantou);
        addString(emojiList, name87, R.mipmap.emotion_chajing);
        addString(emojiList, name88, R.mipmap.emotion_aini);
        addString(emojiList, name89, R.mipmap.emotion_no);
        // This is the last insertion, so name90's entry is the final one when iterating.
        addString(emojiList, name90, R.mipmap.emotion_ok);
    }

    /**
     * A thin wrapper over Map.put: the int res is autoboxed to Integer and stored under name. If
     * name were already present, put would replace the old id, discard it, and leave the key at
     * its original position in the LinkedHashMap. A repeated tag would therefore keep its first
     * slot but show the later image. The helper works on whatever map it is given; here it is
     * always emojiList.
     */
    private static void addString(Map<String, Integer> list, String name, int res) {
        list.put(name, res);
    }
}
