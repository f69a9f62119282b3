/*
 * A symbol that also carries a company string. ExpressMatcher fills it in, and the EXPRESS type's
 * execute requires it to be non-empty.
 */
package com.baidu.input.ime.front.recognition;

public class ExpressData extends SymbolData {
    private String company;

    public ExpressData(int start, int end, String content, SymbolData$SymbolType type, int priority) {
        super(start, end, content, type, priority);
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

}
