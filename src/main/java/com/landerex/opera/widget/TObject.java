package com.landerex.opera.widget;

/**
 * One object of a TEditText: a topic (rule "#") or a friend (rule "@") and its name, shown and
 * deleted as a whole.
 */
public class TObject {

    private String objectRule = "";
    private String objectText = "";

    public String getObjectRule() {
        return objectRule;
    }

    public void setObjectRule(String objectRule) {
        this.objectRule = objectRule;
    }

    public String getObjectText() {
        return objectText;
    }

    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }
}
