/*
 * Pairs a begin and an end character place, built from eight index arguments, four for each end.
 * Both places are kept as given; the constructor doesn't compare or order them.
 */
package com.bririzo.core.edit;

public class CPDFEditCharRange {
    private CPDFEditCharPlace begin;
    private CPDFEditCharPlace end;

    public CPDFEditCharRange(int begin_section_index,
                             int begin_line_index,
                             int begin_run_index,
                             int begin_char_index,
                             int end_section_index,
                             int end_line_index,
                             int end_run_index,
                             int end_char_index) {
        begin = new CPDFEditCharPlace(begin_section_index, begin_line_index, begin_run_index, begin_char_index);
        end = new CPDFEditCharPlace(end_section_index, end_line_index, end_run_index, end_char_index);

    }

    /**
     * Returns the stored object itself, so writes to its public fields change this range.
     */
    public CPDFEditCharPlace getBegin() {
        return begin;
    }

    public CPDFEditCharPlace getEnd() {
        return end;
    }
}
