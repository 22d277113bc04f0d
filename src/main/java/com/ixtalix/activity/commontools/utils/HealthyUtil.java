/*
 * Estimates walking distance from steps and height, then calories from that distance and weight,
 * both rounded to two decimals.
 */
package com.ixtalix.activity.commontools.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 类说明：根据运动步数，及个人身高（厘米）、体重（千克）来计算卡路里与运动距离
 */
public class HealthyUtil {
  
  //卡路里计算常量
  private static final double baseKEM = 1.036;  //基本卡路里计算常量
  
  //距离计算基本常量
  private static final double baseHerber = 0.262; //步幅调整值
  private static final double keisu = 155.911;      //步幅算出用係数1

  /**
   * 
   * @param steps 步数
   * @param weight 体重
   * @param height 身高
   */
  public Double calculateCalorie(int steps, Double weight, Double height) {

    if(weight == null) {
      weight = 60d;
    }
    Double distance = calculateDistance(steps, height);


    // With the defaults, weight 60 and height 170, the stride is (170 - 155.911) / 100 / 0.262 ≈
    // 0.5377, so 1000 steps give 537.75 and 60 × 0.53775 × 1.036 ≈ 33.43 calories.
    double raw = weight * (distance / 1000) * baseKEM;

    DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    return Double.parseDouble(df.format(raw));
  }

  /**
   * 步幅算出式
   */
  public Double calculateDistance(int steps, Double height) {
    if(height == null) {
      height = 170d;
    }
    double stepWidth = ((height - keisu) / 100) / baseHerber;
    // Locale.ROOT fixes the decimal point as '.', which Double.parseDouble needs to read the
    // rounded text back.
    DecimalFormat df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    return Double.parseDouble(df.format(steps * stepWidth));
  }
}
