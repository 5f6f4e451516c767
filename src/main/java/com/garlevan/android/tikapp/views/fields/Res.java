package com.garlevan.android.tikapp.views.fields;

/**
 * The app.resources tables under the names some field views read them by (Res.IdResources...).
 */
public final class Res {
    public static abstract class IdResources extends app.resources.IdResources {
    }

    public static abstract class LayoutResources extends app.resources.LayoutResources {
    }

    public static abstract class DrawableIds extends app.resources.DrawableIds {
    }

    public static abstract class AttrIds extends app.resources.AttrIds {
    }
}
