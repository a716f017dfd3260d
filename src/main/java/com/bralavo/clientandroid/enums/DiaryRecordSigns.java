/*
 * Lists the signs that can be attached to a diary record, each with a one-bit mask, an icon and a
 * label. The masks occupy bits 62 down to 35, one per constant, so a set of signs can be packed
 * into a single long by OR-ing masks and checked with a bitwise AND. Bit 63 is never used, which
 * keeps every mask positive. items() gives the signs in a display order that differs from the
 * declaration order.
 */
package com.bralavo.clientandroid.enums;

import com.bralavo.clientandroid.R;
import com.google.common.collect.Lists;

import java.util.List;

public enum DiaryRecordSigns {

    /**
     * Example: ANGRY | HAPPY is 0x4000000000000000 + 0x2000000000000000 = 0x6000000000000000, and
     * (value & SAD.getMask()) == 0 shows SAD is absent.
     */
    ANGRY(1L << 62, R.drawable.ic_signs_angry, R.string.signs_angry),
    HAPPY(1L << 61, R.drawable.ic_signs_happy, R.string.signs_happy),
    SAD(1L << 60, R.drawable.ic_signs_sad, R.string.signs_sad),
    AT_NIGHT(1L << 59, R.drawable.ic_signs_at_night, R.string.signs_at_night),

    BEER(1L << 58, R.drawable.ic_signs_beer, R.string.signs_beer),
    COCKTAILS(1L << 57, R.drawable.ic_signs_cocktails, R.string.signs_cocktails),
    BEFORE_FOOD(1L << 56, R.drawable.ic_signs_before_food, R.string.signs_before_food),
    BREAKFAST(1L << 55, R.drawable.ic_signs_breakfast, R.string.signs_breakfast),
    LUNCH(1L << 54, R.drawable.ic_signs_lunch, R.string.signs_lunch),
    DINNER(1L << 53, R.drawable.ic_signs_dinner, R.string.signs_dinner),
    SNACK(1L << 52, R.drawable.ic_signs_snack, R.string.signs_snack),
    CAKE(1L << 51, R.drawable.ic_signs_cake, R.string.signs_cake),
    FRUITS(1L << 50, R.drawable.ic_signs_fruits, R.string.signs_fruits),
    HOLIDAYS(1L << 49, R.drawable.ic_signs_holidays, R.string.signs_holiday),
    TRAVEL(1L << 48, R.drawable.ic_signs_travel, R.string.signs_travel),
    LOVE(1L << 47, R.drawable.ic_signs_love, R.string.signs_love),
    MENSTRUATION(1L << 46, R.drawable.ic_signs_menstruation, R.string.signs_menstruation),
    PARTY(1L << 45, R.drawable.ic_signs_party, R.string.signs_party),
    SICK(1L << 44, R.drawable.ic_signs_sick, R.string.signs_sick),
    SPIRITS(1L << 43, R.drawable.ic_signs_spirits, R.string.signs_spirits),
    SPORTS_CARDIO(1L << 42, R.drawable.ic_signs_sports_cardio, R.string.signs_sports_cardio),
    STARVING(1L << 41, R.drawable.ic_signs_starving, R.string.signs_starving),
    OFFICE_WORK(1L << 40, R.drawable.ic_signs_work_office, R.string.signs_office_work),
    MANUAL_WORK(1L << 39, R.drawable.ic_signs_manual_work, R.string.signs_manual_work),
    WORRIED(1L << 38, R.drawable.ic_signs_worried, R.string.signs_worried),
    HYPO(1L << 37, R.drawable.ic_signs_hypo, R.string.signs_hypo),
    HYPER(1L << 36, R.drawable.ic_signs_hyper, R.string.signs_hyper),
    /**
     * A new sign needs a bit no other constant uses; changing an existing shift changes the
     * meaning of any long already built from these masks.
     */
    WEIGHT_TRAINING(1L << 35, R.drawable.ic_sings_weight_training, R.string.signs_weight_training);

    /**
     * Holds all 28 constants, but a new constant appears in items() only if it is also added here.
     */
    private final static List<DiaryRecordSigns> sItems = Lists.newArrayList(ANGRY, HAPPY, SAD, WORRIED, HYPO, HYPER,
            AT_NIGHT, BEER, COCKTAILS, SPIRITS, BEFORE_FOOD, BREAKFAST, LUNCH, DINNER, SNACK, CAKE, FRUITS,
            HOLIDAYS, TRAVEL, MENSTRUATION, LOVE, PARTY, SICK, SPORTS_CARDIO, WEIGHT_TRAINING, STARVING,
            OFFICE_WORK, MANUAL_WORK);

    private final long mMask;
    private final int mImageResourceId;
    private final int mStringResourceId;

    public static List<DiaryRecordSigns> items() {
        // Returns a fresh copy so callers can reorder or trim it without touching the shared list.
        return Lists.newArrayList(sItems);
    }

    private DiaryRecordSigns(long mask, int imageResourceId, int stringResourceId) {
        mMask = mask;
        mImageResourceId = imageResourceId;
        mStringResourceId = stringResourceId;
    }

    public long getMask() {
        return mMask;
    }

    public int getImageResourceId() {
        return mImageResourceId;
    }

    public int getStringResourceId() {
        return mStringResourceId;
    }
}
