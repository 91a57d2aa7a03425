/*
 * Returns one icon resource whatever type is passed in.
 */
package com.mivoria.ui.main.collection.support;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 图标映射, 当前对所有type都返回黄色碎片图标
 * */
public class IconMapper {
    public static int getIcon(int type) {
        return R.mipmap.ic_yellow_frag;
    }
}
