/*
 * Locates one character by four indexes (section, line, run and char), with value equality over
 * all four.
 */
package com.bririzo.core.edit;

import java.util.Objects;

public class CPDFEditCharPlace {

    public int section_index;
    public int line_index;
    public int run_index;
    public int char_index;

    public CPDFEditCharPlace(int section_index, int line_index, int run_index, int char_index) {
        this.section_index = section_index;
        this.line_index = line_index;
        this.run_index = run_index;
        this.char_index = char_index;
    }

    /**
     * Returns a new object, so changing the copy's public fields leaves this one unchanged.
     */
    @Override
    public CPDFEditCharPlace clone() {
        return new CPDFEditCharPlace(section_index, line_index, run_index, char_index);
    }

    /**
     * All four indexes must match: (0,1,2,3) equals (0,1,2,3) but not (0,1,2,4). hashCode hashes
     * the same four values, so equal places hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CPDFEditCharPlace place = (CPDFEditCharPlace) o;
        return section_index == place.section_index &&
                line_index == place.line_index &&
                run_index == place.run_index &&
                char_index == place.char_index;
    }

    @Override
    public int hashCode() {
        return Objects.hash(section_index, line_index, run_index, char_index);
    }

    @Override
    public String toString() {
        return "CPDFEditCharPlace{" +
                "section_index=" + section_index +
                ", line_index=" + line_index +
                ", run_index=" + run_index +
                ", char_index=" + char_index +
                '}';
    }
}
