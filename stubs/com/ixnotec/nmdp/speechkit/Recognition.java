// Stand-in for the cloud speech SDK's recognition: the texts heard, best first.
package com.ixnotec.nmdp.speechkit;

public class Recognition {
    private final String[] texts;

    Recognition(String... texts) {
        this.texts = texts;
    }

    public Result getResult(int index) {
        return new Result(texts[index]);
    }

    public static class Result {
        private final String text;

        Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
