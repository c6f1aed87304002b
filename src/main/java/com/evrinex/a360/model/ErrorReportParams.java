package com.evrinex.a360.model;

/**
 * The parts of the error code that ErrorDialogFragment shows with a viewer error, in its order:
 * action, category, subcategory, file source, then the code's source (e.g. " (OFCTLFN-007)").
 */
public final class ErrorReportParams {

    public enum Action {
        OpenFile("OF");

        public final String actionCode;

        Action(String actionCode) {
            this.actionCode = actionCode;
        }
    }

    public enum Category {
        Application("AP"), CheckTranslation("CT"), GetExtendedInfo("EI"), GetManifest("GM");

        public final String categoryCode;

        Category(String categoryCode) {
            this.categoryCode = categoryCode;
        }
    }

    public enum Subcategory {
        Unknown("U"), LMV("L"), Firefly("F");

        public final String subCategoryCode;

        Subcategory(String subCategoryCode) {
            this.subCategoryCode = subCategoryCode;
        }
    }

    public enum Source {
        UNKNOWN("U"), Buzzsaw("B"), Fusion("F"), Nitrogen("N"), Qontext("Q");

        public final String sourceCode;

        Source(String sourceCode) {
            this.sourceCode = sourceCode;
        }
    }

    public enum ErrorCodeSource {
        Nova("N");

        public final String sourceCode;

        ErrorCodeSource(String sourceCode) {
            this.sourceCode = sourceCode;
        }
    }
}
