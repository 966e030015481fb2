package com.baidu.eyeprotection.business.train.eyes_moving_step;

class EyesMovingPlaceholder {
}
