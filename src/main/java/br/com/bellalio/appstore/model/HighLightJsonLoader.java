/*
 * Parses the highlights JSON into a tree of Menu, Section, Frame and Item, where each level's
 * JSONObject constructor walks its child array and builds the next level down. getMenu builds the
 * same tree in code for a plain list of items, wrapping them in one frame of one frames-type
 * section, and the package-private no-arg constructors serve only that path. The parsing
 * constructors throw JSONException when a required key (sections, itens, x, y, w, h, url) is
 * missing, which fails the whole menu.
 */
package br.com.bellalio.appstore.model;

import br.com.bellalio.appstore.constants.TypeContentConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo do JSON de destaques: um menu de secoes, cada secao com quadros (frames) de itens.
 * Posicoes e tamanhos sao percentuais da largura da tela.
 */
public class HighLightJsonLoader {

    /**
     * Menu de uma unica secao de quadros, com um quadro que contem os itens dados.
     */
    public static Menu getMenu(List<Item> items) {
        // The items keep whatever x, y, w and h they already have, which is 0 for items made with
        // the media constructor unless configSizes was called.
        Frame frame = new Frame();
        frame.itens.addAll(items);
        Section section = new Section();
        section.type = Section.TYPE_FRAMES;
        section.frames.add(frame);
        Menu menu = new Menu();
        // Fixed margins of 1 here, whereas a parsed menu without marginTop or marginBottom gets 0.
        menu.marginTop = 1;
        menu.marginBottom = 1;
        menu.sections.add(section);
        return menu;
    }

    public static class Menu {
        public float marginTop;
        public float marginBottom;
        public List<Section> sections = new ArrayList<Section>();

        Menu() {
        }

        public Menu(JSONObject json) throws JSONException {
            // optDouble yields 0 when the key is absent or not numeric, and the double is then
            // narrowed to float.
            marginTop = (float) json.optDouble("marginTop", 0);
            marginBottom = (float) json.optDouble("marginBottom", 0);
            // sections is required: getJSONArray throws JSONException if it is missing.
            JSONArray array = json.getJSONArray("sections");
            for (int i = 0; i < array.length(); i++) {
                sections.add(new Section(array.getJSONObject(i)));
            }
        }
    }

    /**
     * Tipo 2: titulo com botao para a categoria; tipo 3: banner rolante; outros: quadros.
     */
    public static class Section {
        /**
         * Default type for a parsed section without a type, and the type getMenu uses.
         */
        static final int TYPE_FRAMES = 1;

        public int type;
        public String title;
        /** Id da categoria aberta pelo botao. */
        public String buttonEvent;
        /** Nome da categoria aberta pelo botao. */
        public String titleCategoria;
        public String buttonText;
        public List<Frame> frames = new ArrayList<Frame>();

        Section() {
        }

        Section(JSONObject json) throws JSONException {
            type = json.optInt("type", TYPE_FRAMES);
            // optString returns an empty string for absent keys, so these fields are never null
            // after parsing, while the no-arg constructor used by getMenu leaves them null.
            title = json.optString("title");
            buttonEvent = json.optString("buttonEvent");
            titleCategoria = json.optString("titleCategoria");
            buttonText = json.optString("buttonText");
            // frames is optional, since a title or banner section may carry none; a missing array
            // leaves the list empty.
            JSONArray array = json.optJSONArray("frames");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    frames.add(new Frame(array.getJSONObject(i)));
                }
            }
        }
    }

    public static class Frame {
        public List<Item> itens = new ArrayList<Item>();

        Frame() {
        }

        Frame(JSONObject json) throws JSONException {
            // Unlike frames, itens is required: a frame without it throws and aborts parsing of
            // the entire menu.
            JSONArray array = json.getJSONArray("itens");
            for (int i = 0; i < array.length(); i++) {
                itens.add(new Item(array.getJSONObject(i)));
            }
        }
    }

    /**
     * Imagem clicavel; type e content dizem o que o clique abre (TypeContentConstants).
     */
    public static class Item {
        public float x;
        public float y;
        public float w;
        public float h;
        public String url;
        public int type;
        public String content;

        /**
         * Item de uma midia: o clique abre os detalhes da midia de id dado.
         */
        public Item(String id, String url) {
            // No sizes are set here, so x, y, w and h stay 0 until configSizes is called.
            this.content = id;
            this.url = url;
            this.type = TypeContentConstants.TYPE_CONTENT_TYPE_MEDIA;
        }

        Item(JSONObject json) throws JSONException {
            // The four coordinates are required doubles narrowed to float; any missing one throws
            // JSONException.
            configSizes((float) json.getDouble("x"), (float) json.getDouble("y"),
                    (float) json.getDouble("w"), (float) json.getDouble("h"));
            url = json.getString("url");
            // An item without a type defaults to the static banner type, and its content then
            // defaults to an empty string.
            type = json.optInt("type", TypeContentConstants.TYPE_CONTENT_TYPE_BANNER_STATIC);
            content = json.optString("content");
        }

        /**
         * Sets all four at once; for items from the media constructor this is the only way they
         * get a size.
         */
        public void configSizes(float x, float y, float w, float h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }
}
