/*
 * Data record for one drawing entry read from a resource list: a number, a resource string and a
 * free flag.
 */
package com.ixtafen.learn_to_draw.bean;

import com.ixtafen.learn_to_draw.model.Svg2;

public class Svg {
    private int num;
    private String res;
    private boolean free;

    public int getNum() {
        return num;
    }

    public String getRes() {
        return res;
    }

    /**
     * Builds a new Svg2 on every call and stores free as 1 or 0.
     */
    public Svg2 getSvg() {
        Svg2 svg2 = new Svg2();
        svg2.setFree(free ? 1 : 0);
        svg2.setNum(num);
        svg2.setRes(res);
        return svg2;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
