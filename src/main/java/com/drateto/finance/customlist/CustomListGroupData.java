package com.drateto.finance.customlist;

/**
 * A TB_CUSTOM_LIST row as TB_CUSTOM_LIST.getCustomListGroup reads it.
 */
public class CustomListGroupData extends com.drateto.finance.sqlite.record.CustomListGroupData {
}
