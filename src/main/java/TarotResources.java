import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The font, the images in the jar's root and the card texts shared by the screens.
 */
public class TarotResources {
  static Font plainFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

  /**
   * The meanings, indexed by card id from 0 愚者 to 21 世界.
   */
  static String[] cardMeanings = {
    "愚者：新的开始与冒险。放下顾虑，勇敢迈出第一步，旅途会带来意想不到的收获。",
    "魔术师：创造与行动。你已经拥有实现目标所需的一切，现在就去做吧。",
    "女祭司：直觉与智慧。静下心来倾听内心的声音，答案自会浮现。",
    "皇后：丰盛与滋养。感情和生活都将收获温暖，付出会有回报。",
    "皇帝：权威与秩序。以理性和坚定的态度掌控局面，事情会按计划进行。",
    "教皇：传统与指引。向有经验的长辈或朋友请教，会得到宝贵的帮助。",
    "恋人：爱情与选择。遵从真心做出决定，彼此的关系会更加和谐。",
    "战车：意志与胜利。克服内心的矛盾，坚持前进就能取得成功。",
    "力量：勇气与耐心。以温柔而坚定的力量，化解眼前的困难。",
    "隐者：独处与反省。暂时放慢脚步，向内寻找前进的方向。",
    "命运之轮：转变与机遇。命运的车轮正在转动，把握住出现的时机。",
    "正义：公平与因果。诚实地面对问题，结果自会公正。",
    "倒吊人：牺牲与等待。换一个角度看问题，会有新的领悟。",
    "死神：结束与重生。旧的阶段即将落幕，新的开始正在到来。",
    "节制：平衡与调和。凡事保持适度，耐心协调各方面的关系。",
    "恶魔：欲望与束缚。警惕眼前的诱惑，不要被执念所困。",
    "高塔：突变与觉醒。意外的变化会打破旧的局面，也带来新的认识。",
    "星星：希望与灵感。困难过后前景光明，请保持信心。",
    "月亮：不安与迷惑。事情还不明朗，小心隐藏的误会和欺骗。",
    "太阳：快乐与成功。充满活力的时期，一切都会顺利发展。",
    "审判：复苏与召唤。回顾过去的得失，是时候做出重要的决定了。",
    "世界：圆满与完成。目标已经达成，新的旅程即将开始。"
  };

  /**
   * Loads an image from the jar's root.
   */
  static Image loadImage(String name) throws IOException {
    return Image.createImage("/" + name);
  }

  /**
   * Loads prefix + i + ".png" for i from 0 to count - 1.
   */
  static Image[] loadImages(String prefix,int count) throws IOException {
    Image[] images = new Image[count];
    for (int i = 0;i < count;i++) {
      images[i] = loadImage(prefix + i + ".png");
    }
    return images;
  }
}
