package com.bririzo.core.edit;

public class CPDFEditRange {
    public int location;
    public int length;
    public CPDFEditRange(int location,int length){
        this.location = location;
        this.length = length;
    }
    public CPDFEditRange(){}
    /**
     * @method getLocation
     * @description is called to get location
     * @return location {int} Subscript of pdf document attribute string
     */
    public int getLocation() {
        return location;
    }

    /**
     * @method getLength
     * @description is called to get length
     * @return length {int} The length of the pdf document attribute string
     */
    public int getLength() {
        return length;
    }

    /**
     * @method setLocation
     * @description the function is called to set location
     * @param location {int} Subscript of pdf document attribute string
     */
    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * @method setLength
     * @description the function is called to set length
     * @param length {int} The length of the pdf document attribute string
     */
    public void setLength(int length) {
        this.length = length;
    }
}
